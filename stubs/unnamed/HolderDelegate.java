package unnamed;

/** Stand-in for the flag library's plain holder: keeps the flags object it was given. */
public final class HolderDelegate implements Holder {
    public final Object value;

    public HolderDelegate(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
