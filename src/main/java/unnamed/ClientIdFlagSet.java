/*
 * Exposes one FlagSet, made at class load from a flag parsed by ProtoParser(1), which yields
 * ProtoSettings, and a FlagCache over the same factory. getFlagSet returns that same static object
 * from every instance.
 */
package unnamed;

public final class ClientIdFlagSet implements FlagSetSource {
    public static final FlagSet flagSet;

    static {
        FlagFactory flagFactory = new FlagFactory(PackageNames.forPackage("com.google.android.partnersetup")).withFirstSetting().withSecondSetting().withThirdSetting();
        FlagValue flagValue = flagFactory.createProtoFlag("client_id_flagset", new ProtoParser(1), "");
        FlagCache flagCache = new FlagCache(flagFactory, 10);
        flagSet = new FlagSet(flagValue, flagCache);
    }

    @Override
    public final FlagSet getFlagSet() {
        return flagSet;
    }
}
