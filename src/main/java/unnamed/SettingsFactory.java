package unnamed;

import android.content.Context;

/* Factory class that creates {@link RlzPreferences}. */
public final class SettingsFactory implements ContextFactory {
    /**
     * Returns a new RlzPreferences on each call, typed as Object.
     */
    @Override
    public final Object create(Context context) {
        return new RlzPreferences(context);
    }
}
