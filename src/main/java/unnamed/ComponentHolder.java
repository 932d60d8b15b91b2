package unnamed;

/**
 * Marks a component the job services read their dependencies from.
 */
public interface ComponentHolder {
}
