package unnamed;

/**
 * Supplies a binding of the component each time it is asked for one.
 */
public interface LazyProvider {
    Object get();
}
