package unnamed;

/**
 * Stand-in for the flag library's configuration package name: the Phenotype package under which
 * a {@link FlagFactory}'s flags are registered, committed and read.
 */
public final class PackageNames {
    public final String packageName;

    private PackageNames(String packageName) {
        this.packageName = packageName;
    }

    public static PackageNames forPackage(String packageName) {
        return new PackageNames(packageName);
    }
}
