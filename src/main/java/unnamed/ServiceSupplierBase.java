package unnamed;

/** Makes the value a {@link ConfigSnapshotHolder} holds, on its first read. */
public interface ServiceSupplierBase {
    Object create();
}
