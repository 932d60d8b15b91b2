package unnamed;

import java.util.Map;

/**
 * The initializers the application runs once at start; it clears the map after running them.
 */
public final class ProcessInitializerRunner {
    public final boolean requireMainThread;
    /** InitializerKey to Initializer. */
    public Map initializers;

    public ProcessInitializerRunner(boolean requireMainThread, Map initializers) {
        this.requireMainThread = requireMainThread;
        this.initializers = initializers;
    }
}
