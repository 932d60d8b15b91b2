package unnamed;

/**
 * One step the application runs at start, in the order of its {@link InitializerKey}.
 */
public interface Initializer {
    void initialize();
}
