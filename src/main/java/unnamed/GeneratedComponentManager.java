package unnamed;

/**
 * An Android component that owns a generated component: the application, or a job service that
 * reaches the application's.
 */
public interface GeneratedComponentManager {
    Object generatedComponent();
}
