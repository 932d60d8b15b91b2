/*
 * Adapts a holder's factory to Supplier by binding the context captured at construction. Each
 * get() asks the factory for a new value, and SingletonHolder caches what it returns.
 */
package unnamed;

import android.content.Context;

import java.util.function.Supplier;

public final class ContextValueSupplier implements Supplier {
    final SingletonHolder owner;
    private final Context appContext;

    public ContextValueSupplier(SingletonHolder owner, Context appContext) {
        this.owner = owner;
        this.appContext = appContext;
    }

    @Override
    public final Object get() {
        return owner.factory.create(appContext);
    }
}
