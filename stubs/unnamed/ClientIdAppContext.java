package unnamed;

import android.content.Context;

/**
 * Stand-in for the flag library's context holder that a job sets before it reads flags: on a
 * device flag reads go through it to the Phenotype store. Here flag reads go to the Phenotype
 * stand-in's committed values, so there is nothing to set up.
 */
public final class ClientIdAppContext {
    private ClientIdAppContext() {}

    public static void initialize(Context context) {}
}
