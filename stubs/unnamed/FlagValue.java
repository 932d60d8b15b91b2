package unnamed;

import android.util.Base64;

/**
 * Stand-in for the flag library's flag: reads the value committed for its package and name
 * through the Phenotype stand-in ({@link PhenotypeCommitClient#committedValue}), else returns its
 * default. Message flags parse the committed bytes (or, without a commit, their base64 default)
 * with their {@link Parser}.
 */
public class FlagValue {
    private final FlagFactory factory;
    private final String name;
    private final Object defaultValue;
    private final Parser parser;

    FlagValue(FlagFactory factory, String name, Object defaultValue, Parser parser) {
        this.factory = factory;
        this.name = name;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    public Object getValue() {
        Object committed =
                name == null ? null
                        : PhenotypeCommitClient.committedValue(factory.packageNames.packageName, name);
        if (parser == null) {
            return committed != null ? committed : defaultValue;
        }
        if (committed != null) {
            return parser.parse((byte[]) committed);
        }
        return parser.parse(Base64.decode((String) defaultValue, Base64.DEFAULT));
    }
}
