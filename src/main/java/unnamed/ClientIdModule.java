package unnamed;

/**
 * The client-id setup the job service is given: ClientIdComponent, which holds both setters, and
 * the setters themselves stand under this type.
 */
public interface ClientIdModule {
}
