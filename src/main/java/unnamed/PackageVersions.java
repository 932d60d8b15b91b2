package unnamed;

import android.content.pm.PackageInfo;

/**
 * A package's version code as the long that the gms_disable rules and the Phenotype registration
 * compare, read through the platform's long accessor.
 */
public final class PackageVersions {

    private PackageVersions() {}

    public static long getVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }
}
