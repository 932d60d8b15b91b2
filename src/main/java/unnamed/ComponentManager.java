package unnamed;

import android.app.Service;

/**
 * A service's component: the binding that hands the service the application's component.
 */
public final class ComponentManager implements GeneratedComponentManager {
    private final Service service;
    private ComponentHolderBinding component;

    public ComponentManager(Service service) {
        this.service = service;
    }

    @Override
    public final Object generatedComponent() {
        if (component == null) {
            // The application owns the one AppComponent; each service only wraps it.
            component = new ComponentHolderBinding(
                    (AppComponent) ((GeneratedComponentManager) service.getApplication()).generatedComponent());
        }
        return component;
    }
}
