package unnamed;

/** What is done to each line after its common indent is removed. */
public interface LineTransform {
    Object apply(Object line);
}
