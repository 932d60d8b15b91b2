package unnamed;

import java.util.Iterator;

/**
 * Stand-in for the flag library's flag set: a set of flags carried in one message flag. Iterating
 * it gives the entries of the flag's current message (committed, else its default), which must
 * itself be {@link Iterable}.
 */
public final class FlagSet implements Iterable<Object> {
    private final FlagValue flagValue;

    public FlagSet(FlagValue flagValue, FlagCache cache) {
        this.flagValue = flagValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<Object> iterator() {
        return ((Iterable<Object>) flagValue.getValue()).iterator();
    }
}
