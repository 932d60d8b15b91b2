package unnamed;

/**
 * Stand-in for the flag library's long flag that is created with a default only. Having no
 * name, no commit can reach it: it always reads its default.
 */
public final class LongFlagValue extends FlagValue {
    public LongFlagValue(FlagFactory factory, Long defaultValue) {
        super(factory, null, defaultValue, null);
    }
}
