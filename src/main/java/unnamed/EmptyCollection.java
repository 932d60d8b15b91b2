package unnamed;

import java.util.Collections;
import java.util.List;

/** The shared empty, read-only list (the split helpers start from it). */
public final class EmptyCollection {
    @SuppressWarnings("rawtypes")
    public static final List EMPTY = Collections.emptyList();

    private EmptyCollection() {}
}
