/*
 * Wraps one PrimesFlagValues and hands it out as PrimesFlags through the public shared instance
 * built at class load.
 */
package unnamed;

public final class PrimesFlagsHolder implements Holder {
    public static final PrimesFlagsHolder instance = new PrimesFlagsHolder();
    private final Holder delegate;

    public PrimesFlagsHolder() {
        PrimesFlagValues primesFlagValues = new PrimesFlagValues();
        delegate = new HolderDelegate(primesFlagValues);
    }

    @Override
    public final PrimesFlags get() {
        return (PrimesFlags) ((HolderDelegate) delegate).value;
    }
}
