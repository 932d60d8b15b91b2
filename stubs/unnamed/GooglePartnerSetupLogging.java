package unnamed;

/** Stand-in for the logging library's metadata keys: the key the tag of a log line is set under. */
public final class GooglePartnerSetupLogging {
    public static final Object source = "tag";

    private GooglePartnerSetupLogging() {}
}
