/*
 * Lazily creates one value per holder with a factory and caches it. The supplier and the value are
 * both built under a private lock, so concurrent callers share a single instance.
 */
package unnamed;

import android.content.Context;

public final class SingletonHolder {
    public final ContextFactory factory;
    private final Object lock;
    private ContextValueSupplier supplier;
    private Object value;

    public SingletonHolder(ContextFactory factory) {
        this.factory = factory;
        lock = new Object();
    }

    public final Object get(Context context) {
        synchronized (lock) {
            // Only the context from the first call is kept; the contexts passed on later calls are
            // ignored.
            if (supplier == null) {
                // The application context is preferred so the cached value does not hold a
                // shorter-lived context; the passed context is used when it returns null.
                Context appContext = context.getApplicationContext();
                supplier = new ContextValueSupplier(this, appContext != null ? appContext : context);
            }
            if (value == null) {
                value = supplier.get();
                // A null from the factory throws here and value stays null, so the next call tries
                // creation again.
                value.getClass();
            }

            return value;
        }
    }
}
