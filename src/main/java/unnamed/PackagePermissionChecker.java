package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Decides whether a calling package may use the dynamic-properties provider: it may when the
 * access map names it.
 */
public final class PackagePermissionChecker {
    public PackagePermissionChecker(Context context) {
    }

    public boolean isAllowed(String callingPackage, Map access) {
        return access.containsKey(callingPackage);
    }
}
