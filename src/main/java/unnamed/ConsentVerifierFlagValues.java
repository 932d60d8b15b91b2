/*
 * Reads one verifier switch from a flag made at class load through ClearcutLogConfig.logger, so
 * loading this class initializes ClearcutLogConfig first.
 */
package unnamed;

import android.content.Context;

public final class ConsentVerifierFlagValues implements ConsentVerifierFlag {
    @Deprecated
    public static final ContextFlag verifierEnabled = ClearcutLogConfig.logger.createBooleanFlag("45694829", false);

    @Override
    public final boolean isVerifierEnabled(Context context) {
        // Unboxing throws NullPointerException if get returns null.
        return (Boolean) verifierEnabled.get(context);
    }
}
