/*
 * Three flag reads, each evaluated against the caller's Android Context.
 */
package unnamed;

import android.content.Context;

public interface ClearcutFlags {
    long getCountLimit(Context context);

    long getByteLimit(Context context);

    boolean isEnabled(Context context);
}
