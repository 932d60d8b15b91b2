/*
 * A cache whose storage field takes one of three forms picked by the constructor: the given app
 * component, a SparseIntArray, or a concurrent map keyed by name. Each accessor casts storage to
 * the form it needs, so getClientIds pairs with the no-argument constructor and clear2 or get2
 * with the preferences constructor.
 */
package unnamed;

import android.util.SparseIntArray;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;

public final class ClientIdCache {
    public Object source;
    // a map of client id arrays, a SparseIntArray or the app component, depending on the constructor
    public final Object storage;

    public ClientIdCache(AppComponent component) {
        this.storage = component;
    }

    public final ClientIdValue[] getClientIds(final String name) {
        // Each map value is an AtomicReference holding the id array, and a name with no entry
        // returns null rather than an empty array.
        final AtomicReference reference = (AtomicReference) ((ConcurrentMap) this.storage).get(name);
        if (reference == null) {
            return null;
        }
        return (ClientIdValue[]) reference.get();
    }

    /**
     * Registration happens at most once: the synchronized null check on source turns later calls
     * into no-ops, and the preferences constructor, which sets source, skips registration.
     */
    public final synchronized void initialize(final ClientIdAppContext appContext) {
        if (source == null) {
            source = ChangeListeners.register(appContext.context, new RetryTask(this, 19, null), appContext.executor());
        }
    }

    public final void clear2() {
        synchronized (storage) {
            ((SparseIntArray) storage).clear();
        }
    }

    public final int get2(final int n) {
        synchronized (storage) {
            // A key that was never stored reads as -1.
            return ((SparseIntArray) storage).get(n, -1);
        }
    }

    public ClientIdCache(ClientIdPreferences preferences) {
        storage = new SparseIntArray();
        ParcelCodec.checkNotNull(preferences);
        source = preferences;
    }

    public ClientIdCache() {
        this.source = null;
        this.storage = new ConcurrentHashMap<>();
    }
}
