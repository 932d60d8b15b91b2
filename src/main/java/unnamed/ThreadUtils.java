package unnamed;

import android.os.Looper;

/**
 * Thread checks for code that must run on the main thread.
 */
public final class ThreadUtils {
    private ThreadUtils() {}

    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }
}
