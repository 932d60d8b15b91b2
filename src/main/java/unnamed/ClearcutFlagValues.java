/*
 * Reads three Context-dependent flags through a factory built from ClearcutLogConfig.logger, so
 * loading this class first initializes ClearcutLogConfig.
 */
package unnamed;

import android.content.Context;

public final class ClearcutFlagValues implements ClearcutFlags {
    private static final ContextFlagFactory flags;

    static {
        ClientIdSettings settings = ClearcutLogConfig.logger;
        flags = new ContextFlagFactory(settings, 6);
    }

    /**
     * Each call asks the factory for the flag again and reads it for the given Context. Unboxing a
     * null result throws NullPointerException.
     */
    @Override
    public final long getCountLimit(Context context) {
        return (Long) flags.createLongFlag(2, "45701202", 100L).get(context);
    }

    @Override
    public final long getByteLimit(Context context) {
        return (Long) flags.createLongFlag(3, "45701203", 524288L).get(context);
    }

    @Override
    public final boolean isEnabled(Context context) {
        return (Boolean) flags.createBooleanFlag(0, "45701201", false).get(context);
    }
}
