package unnamed;

/**
 * Stand-in for the flag library's flag factory: makes flags of one Phenotype package. A flag's
 * value is what the last commit through {@link PhenotypeCommitClient} stored for that package and
 * flag name, else the flag's default. The three settings change how the real library caches and
 * reads values on a device; here they have nothing to change.
 */
public final class FlagFactory {
    public final PackageNames packageNames;

    public FlagFactory(PackageNames packageNames) {
        this.packageNames = packageNames;
    }

    public FlagFactory withFirstSetting() {
        return this;
    }

    public FlagFactory withSecondSetting() {
        return this;
    }

    public FlagFactory withThirdSetting() {
        return this;
    }

    /** A boolean flag; false unless a value is committed. */
    public FlagValue createBooleanFlag(String name) {
        return new FlagValue(this, name, Boolean.FALSE, null);
    }

    /** A string flag; "" unless a value is committed. */
    public FlagValue createStringFlag(String name) {
        return new FlagValue(this, name, "", null);
    }

    /**
     * A message flag. Committed bytes and the base64 default are both turned into the message by
     * the given parser when read.
     */
    public FlagValue createProtoFlag(String name, Parser parser, String base64Default) {
        return new FlagValue(this, name, base64Default, parser);
    }
}
