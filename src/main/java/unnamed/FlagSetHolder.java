/*
 * Wraps one ClientIdFlagSet. Because that FlagSet is static, every holder hands out the same
 * FlagSet.
 */
package unnamed;

public final class FlagSetHolder implements Holder {
    public static final FlagSetHolder instance = new FlagSetHolder();
    private final Holder delegate;

    public FlagSetHolder() {
        delegate = new HolderDelegate(new ClientIdFlagSet());
    }

    @Override
    public final FlagSetSource get() {
        return (FlagSetSource) ((HolderDelegate) delegate).value;
    }
}
