package unnamed;

/**
 * A config read once, when it is first needed: the setters keep the flag values they were built
 * with for the whole job instead of parsing the flags when the service is created.
 */
public final class ConfigSnapshotHolder {
    private final Object lock = new Object();
    private ServiceSupplierBase supplier;
    private Object value;

    public ConfigSnapshotHolder(ServiceSupplierBase supplier) {
        this.supplier = supplier;
    }

    public Object getValue() {
        synchronized (lock) {
            if (supplier != null) {
                value = supplier.create();
                supplier = null;
            }
            return value;
        }
    }
}
