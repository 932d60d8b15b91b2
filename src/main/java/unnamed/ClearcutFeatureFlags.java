package unnamed;

public final class ClearcutFeatureFlags implements ClearcutFeatureSource {
    public static final FlagValue configFlag;
    public static final FlagValue firstFlag;
    public static final FlagValue secondFlag;
    public static final FlagValue sizeLimit;

    static {
        FlagFactory flagFactory = new FlagFactory(PackageNames.forPackage("com.google.android.partnersetup")).withFirstSetting().withSecondSetting().withThirdSetting();
        // Parser type 3 falls through to the PackageList branch, which matches the cast in
        // getConfig.
        configFlag = flagFactory.createProtoFlag("45678609", new ProtoParser(3), "");
        firstFlag = flagFactory.createBooleanFlag("45691240");
        secondFlag = flagFactory.createBooleanFlag("45673088");
        // The default of 34 goes to LongFlagValue directly. Unlike the other flags, this one is
        // given no name here.
        Long sizeLimitDefault = 34L;
        sizeLimit = new LongFlagValue(flagFactory, sizeLimitDefault);
    }

    @Override
    public final long getSizeLimit() {
        return (Long) sizeLimit.getValue();
    }

    @Override
    public final PackageList getConfig() {
        return (PackageList) configFlag.getValue();
    }

    @Override
    public final boolean isFirstEnabled() {
        return (Boolean) firstFlag.getValue();
    }

    @Override
    public final boolean isSecondEnabled() {
        return (Boolean) secondFlag.getValue();
    }
}
