package unnamed;

/** Stand-in for the flag library's holder of a generated flags object. */
public interface Holder {
    Object get();
}
