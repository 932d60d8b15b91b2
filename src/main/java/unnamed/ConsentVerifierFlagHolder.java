/*
 * Wraps one ConsentVerifierFlagValues. The static isVerifierEnabled passes the caller's Context
 * unchanged to the value held by the private shared instance.
 */
package unnamed;

import android.content.Context;

public final class ConsentVerifierFlagHolder implements Holder {
    /**
     * Because this instance is private, the static method is the only outside path to this shared
     * holder.
     */
    private static final ConsentVerifierFlagHolder instance = new ConsentVerifierFlagHolder();
    private final Holder delegate;

    public ConsentVerifierFlagHolder() {
        ConsentVerifierFlagValues consentVerifierFlagValues = new ConsentVerifierFlagValues();
        delegate = new HolderDelegate(consentVerifierFlagValues);
    }

    public static boolean isVerifierEnabled(Context context) {
        return instance.get().isVerifierEnabled(context);
    }

    @Override
    public final ConsentVerifierFlag get() {
        return (ConsentVerifierFlag) ((HolderDelegate) delegate).value;
    }
}
