package unnamed;

import android.content.Context;

/**
 * Creates its value once, under a lock, and returns the same instance afterwards.
 */
public final class LazyContextHolder {

    /** The ContextFactory used to create the instance. */
    public final ContextFactory factory;

    /** The cached instance created by the factory. */
    private Object instance;

    /** The Supplier that provides the instance. */
    private LazyValueSupplier supplier;

    /** The lock controlling access to the {@link #instance} and {@link #supplier} variables. */
    private final Object lock;

    public LazyContextHolder(ContextFactory factory) {
        this.factory = factory;
        this.lock = new Object();
    }

    /**
     * Gets, or creates, the instance for the given context.
     * If the instance has not yet been created, it will be created on this call. Otherwise,
     * the existing instance will be returned.
     */
    public final Object getInstance(Context context) {
        LazyValueSupplier supplier;
        Object instance;
        synchronized (lock) {
            if (this.supplier == null) {
                // The application context is kept when there is one. Only the context of the first
                // call is used, and later contexts are ignored.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }
                this.supplier = new LazyValueSupplier(this, applicationContext);
            }
            if (this.instance == null) {
                supplier = this.supplier;
                supplier.getClass();
                this.instance = supplier.get();
            }
            instance = this.instance;
            // A null from the factory throws here while instance is still null, so the next call
            // tries the factory again.
            instance.getClass();
        }
        return instance;
    }
}
