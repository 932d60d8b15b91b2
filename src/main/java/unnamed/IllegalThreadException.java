package unnamed;

/**
 * Thrown when code runs on a thread it must not run on.
 */
public final class IllegalThreadException extends IllegalStateException {
    public IllegalThreadException(String message) {
        super(message);
    }
}
