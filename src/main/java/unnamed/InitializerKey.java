package unnamed;

/**
 * The stages of the application's start, in the order their initializers run. AppComponentGraph
 * calls this enum StartupStage.
 */
public enum InitializerKey {
    APP_DOCTOR,
    STARTUP_LISTENERS,
    LOGGING,
    UNCAUGHT_EXCEPTION_HANDLER
}
