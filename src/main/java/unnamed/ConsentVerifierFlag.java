/*
 * A single verifier switch, evaluated for a given Android Context.
 */
package unnamed;

import android.content.Context;

public interface ConsentVerifierFlag {
    boolean isVerifierEnabled(Context context);
}
