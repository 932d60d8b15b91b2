package unnamed;

/**
 * The message of flag {@code 45678609}: a list of package names. Its default is empty and no data
 * in the tree gives the number of its one field; it is 1.
 */
public final class PackageList extends LiteMessage {
    public static final PackageList DEFAULT_INSTANCE;

    @FieldNumber(1)
    public PackageNameList packageNames = new PackageNameList();

    static {
        PackageList packageList = new PackageList();
        DEFAULT_INSTANCE = packageList;
        LiteMessage.registerDefaultInstance(PackageList.class, packageList);
    }

    private PackageList() {
    }
}
