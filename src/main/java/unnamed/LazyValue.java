package unnamed;

/** A log argument whose text is only built when the line is written. */
public interface LazyValue {
    Object get();
}
