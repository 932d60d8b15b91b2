/*
 * Builds a value from a Context; SingletonHolder reaches it through ContextValueSupplier to create
 * the value it caches.
 */
package unnamed;

import android.content.Context;

public interface ContextFactory {
    Object create(Context context);
}
