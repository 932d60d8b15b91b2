/*
 * Application that serves its component from an ApplicationComponentManager created at
 * construction around a builder bound to this application. generatedComponent delegates to that
 * manager, and the injected flag starts false.
 */
package unnamed;

import android.app.Application;

public class InjectedApplication extends Application implements GeneratedComponentManager {
    public boolean injected;
    private final ApplicationComponentManager componentManager;

    public InjectedApplication() {
        this.injected = false;
        this.componentManager = new ApplicationComponentManager(new ApplicationComponentBuilder(this, null));
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }
}
