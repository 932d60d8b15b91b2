package unnamed;

import android.content.Context;

import java.util.function.Supplier;

/**
 * Each get() calls the owner's factory again. Caching is done only by LazyContextHolder.
 */
public final class LazyValueSupplier implements Supplier {

    /** The LazyContextHolder that owns this Supplier. */
    final LazyContextHolder owner;

    /** The context to use with the ContextFactory when creating the instance. */
    private final Context appContext;

    /**
     * Creates a new Supplier with the given LazyContextHolder and context.
     */
    public LazyValueSupplier(LazyContextHolder owner, Context appContext) {
        this.owner = owner;
        this.appContext = appContext;
    }

    @Override
    public final Object get() {
        return owner.factory.create(appContext);
    }
}
