package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The current process's name, and what the application derived from it, cached for the process.
 */
public final class ProcessUtils {
    /** Null until the application has decided; true in isolated and helper processes. */
    public static Boolean isSecondaryProcess;
    /** The part of the process name from its first ':', "" in the main process. */
    public static String processSuffix;

    private ProcessUtils() {}

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
