/*
 * Wraps one DynamicPropertiesFlags in a HolderDelegate and hands it out as DynamicPropertiesSource
 * through the public shared instance.
 */
package unnamed;

public final class DynamicPropertiesHolder implements Holder {
    public static final DynamicPropertiesHolder instance = new DynamicPropertiesHolder();
    private final Holder delegate;

    public DynamicPropertiesHolder() {
        delegate = new HolderDelegate(new DynamicPropertiesFlags());
    }

    @Override
    public final DynamicPropertiesSource get() {
        return (DynamicPropertiesSource) ((HolderDelegate) delegate).value;
    }
}
