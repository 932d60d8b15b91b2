package unnamed;

/**
 * Stand-in for the flag library's cache behind a {@link FlagSet}. The real one keeps up to
 * {@code size} flag values of the factory's package in memory; here every read goes to the
 * committed store, so it only records what it was given.
 */
public final class FlagCache {
    public final FlagFactory factory;
    public final int size;

    public FlagCache(FlagFactory factory, int size) {
        this.factory = factory;
        this.size = size;
    }
}
