package unnamed;

/**
 * Holds the application's component, built on first use and then kept for the process.
 */
public final class ApplicationComponentManager implements GeneratedComponentManager {
    private final ApplicationComponentBuilder builder;
    private final Object lock = new Object();
    private volatile Object component;

    public ApplicationComponentManager(ApplicationComponentBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final Object generatedComponent() {
        if (component == null) {
            synchronized (lock) {
                if (component == null) {
                    component = builder.get();
                }
            }
        }
        return component;
    }
}
