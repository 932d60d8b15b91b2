package unnamed;

/**
 * Stand-in for the flag library's cache behind a {@link FlagSet}. The real one keeps up to
 * {@code size} flag values of the factory's package in memory; here every read goes to the
 * committed store, so there is nothing to keep.
 */
public final class FlagCache {
    public FlagCache(FlagFactory factory, int size) {
    }
}
