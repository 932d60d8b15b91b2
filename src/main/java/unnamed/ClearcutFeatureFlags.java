/*
 * Supplies the four ClearcutFeatureSource values from flags that the static initializer builds
 * once, from one factory made for a single package name. Each getter reads its flag's current
 * value and casts it to the declared type.
 */
package unnamed;

public final class ClearcutFeatureFlags implements ClearcutFeatureSource {
    public static final FlagValue hideablePackagesFlag;
    public static final FlagValue dynamicPropertiesFlag;
    public static final FlagValue clientIdMetricsFlag;
    public static final FlagValue listedHidingMinSdk;

    static {
        FlagFactory flagFactory = new FlagFactory(PackageNames.forPackage("com.google.android.partnersetup")).withFirstSetting().withSecondSetting().withThirdSetting();
        // Parser type 3 falls through to the PackageList branch, which matches the cast in
        // getHideablePackages.
        hideablePackagesFlag = flagFactory.createProtoFlag("45678609", new ProtoParser(3), "");
        dynamicPropertiesFlag = flagFactory.createBooleanFlag("45691240");
        clientIdMetricsFlag = flagFactory.createBooleanFlag("45673088");
        // This long flag comes from the LongFlagValue constructor, given the factory and 34, not
        // from one of the factory's create methods.
        listedHidingMinSdk = new LongFlagValue(flagFactory, 34L);
    }

    @Override
    public final long getListedHidingMinSdk() {
        // Unboxing the cast Long throws NullPointerException if getValue returns null. The two
        // Boolean getters below behave the same way.
        return (Long) listedHidingMinSdk.getValue();
    }

    @Override
    public final PackageList getHideablePackages() {
        return (PackageList) hideablePackagesFlag.getValue();
    }

    @Override
    public final boolean isDynamicPropertiesEnabled() {
        return (Boolean) dynamicPropertiesFlag.getValue();
    }

    @Override
    public final boolean isClientIdMetricsEnabled() {
        return (Boolean) clientIdMetricsFlag.getValue();
    }
}
