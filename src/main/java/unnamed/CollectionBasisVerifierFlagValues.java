/*
 * Reads collection-basis verifier flags through a factory built from ConsentVerifierConfig.logger.
 * Unlike the Clearcut values, these reads take no Context.
 */
package unnamed;

public final class CollectionBasisVerifierFlagValues implements CollectionBasisVerifierFlags {
    private static final ContextFlagFactory flags;

    static {
        ClientIdSettings settings = ConsentVerifierConfig.logger;
        flags = new ContextFlagFactory(settings, 19);
    }

    /**
     * Each call asks the factory for the flag again. Unboxing throws NullPointerException if get
     * returns null.
     */
    @Override
    public final boolean isCbvV2Enabled() {
        return (Boolean) flags.createBooleanFlag(1, "CollectionBasisVerifierFeatures__enable_cbv_v2", false).get();
    }

    @Override
    public final boolean isGoogleSignatureCheckEnabled() {
        return (Boolean) flags.createBooleanFlag(2, "CollectionBasisVerifierFeatures__enable_google_signature_check", false).get();
    }

    // Reads the flag value; the result is not used.
    @Override
    public final void readLogVerifierResultFlag() {
        ((Boolean) flags.createBooleanFlag(12, "CollectionBasisVerifierFeatures__enable_using_log_verifier_result", false).get())
                .booleanValue();
    }
}
