package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Decides whether a calling package may use the dynamic-properties provider: it may when the
 * access map names it. A caller whose package is unknown (null) never may.
 */
public final class PackagePermissionChecker {
    public PackagePermissionChecker(Context context) {
    }

    public boolean isAllowed(String callingPackage, Map access) {
        return callingPackage != null && access.containsKey(callingPackage);
    }
}
