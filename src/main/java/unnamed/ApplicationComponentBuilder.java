package unnamed;

import android.app.Application;

/**
 * Builds the application's component; {@link ApplicationComponentManager} calls it once.
 */
public final class ApplicationComponentBuilder {
    /**
     * The second argument is the module slot of the generated builder; this app passes none.
     */
    public ApplicationComponentBuilder(Application application, Object module) {
    }

    public final Object get() {
        return new AppComponent();
    }
}
