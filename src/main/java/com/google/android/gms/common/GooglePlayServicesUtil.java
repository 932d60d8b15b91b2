/*
 * Static helpers that decide whether debug certificates are honored, whether a uid owns a named
 * package, and whether the Play services package is present and Google-signed. The signed check
 * for that package runs once under a lock, and its result is cached in a static int that later
 * calls share. Honoring debug certificates combines that cached result with a build-type test,
 * which two public flags can override.
 */
package com.google.android.gms.common;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.util.zzm;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GooglePlayServicesUtil {
    @Deprecated
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = versionCode();
    /**
     * When true, zzmF returns zzajf instead of testing whether Build.TYPE is "user".
     */
    public static boolean zzaje = false;
    public static boolean zzajf = false;
    // -1: not yet checked, 1: Google signed, 0: not Google signed or missing
    private static int googleSignedState = -1;
    private static final Object lock = new Object();
    private static String zzajh = null;
    private static Integer zzaji = null;
    static final AtomicBoolean zzajj = new AtomicBoolean();

    public static boolean honorsDebugCertificates(PackageManager packageManager) {
        // True when the Play services package passed the cached signature check, or when zzmF
        // reports a non-user build.
        return zzb(packageManager) || !zzmF();
    }

    @Deprecated
    public static boolean isPackageGoogleSigned(PackageManager packageManager, String packageName) {
        return GoogleSignatureVerifier.getInstance().isPackageGoogleSigned(packageManager, packageName);
    }

    public static boolean zza(Context context, int uid, String packageName) {
        int index = 0;
        // When zzm.zzoY() holds, AppOpsManager.checkPackage throws SecurityException if the uid
        // does not own the package; otherwise the uid's package names are scanned for an exact
        // match.
        if (zzm.zzoY()) {
            try {
                ((AppOpsManager) context.getSystemService("appops")).checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            // A null package name, or a uid with no packages, falls through to false.
            if (!(packageName == null || packagesForUid == null)) {
                while (index < packagesForUid.length) {
                    if (packageName.equals(packagesForUid[index])) {
                        return true;
                    }
                    index++;
                }
            }
            return false;
        }
    }

    public static boolean zzb(PackageManager packageManager) {
        synchronized (lock) {
            if (googleSignedState == -1) {
                try {
                    // Without GET_SIGNATURES the verifier gets no
                    // signatures to compare. A missing package caches 0, and once set the result
                    // is never rechecked.
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            "com.google.android.gms", PackageManager.GET_SIGNATURES);
                    if (GoogleSignatureVerifier.getInstance().zza(packageInfo, zzc.zzaiW[1]) != null) {
                        googleSignedState = 1;
                    } else {
                        googleSignedState = 0;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    googleSignedState = 0;
                }
            }
        }
        // After the block the state is 0 or 1, so only a signature match returns true.
        return googleSignedState != 0;
    }

    public static boolean zze(Context context, int uid) {
        // The uid must own com.google.android.gms, and that package must pass the verifier's
        // Google-signed check.
        return zza(context, uid, "com.google.android.gms") && isPackageGoogleSigned(context.getPackageManager(), "com.google.android.gms");
    }

    private static int versionCode() {
        return 7895000;
    }

    public static boolean zzmF() {
        // With zzaje false, a "userdebug" build returns false and a "user" build returns true.
        return zzaje ? zzajf : "user".equals(Build.TYPE);
    }
}
