package unnamed;

import android.content.Context;

/**
 * Stand-in for the flag library's process setup that a job runs before it reads flags: on a
 * device it binds the library to the application so flag reads reach the Phenotype store. Here
 * flag reads go to the Phenotype stand-in's committed values, so there is nothing to set up.
 */
public final class AppId {
    private AppId() {}

    public static void applyAppHiding(Context context) {}
}
