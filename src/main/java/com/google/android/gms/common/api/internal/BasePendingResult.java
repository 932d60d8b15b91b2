/*
 * Abstract pending-result base whose static release helper asks a holder to free its resources
 * when it is a ReleasableHolder, logging any runtime failure instead of passing it on.
 */
package com.google.android.gms.common.api.internal;

import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.MainThreadHandler;
import unnamed.PendingResult;
import unnamed.ReleasableHolder;
import unnamed.ResultGuardian;
import unnamed.ResultHolder;
import unnamed.ResultRegistry;

public abstract class BasePendingResult extends PendingResult {
    public static final int DEFAULT_VALUE;
    private ResultGuardian mResultGuardian;

    static {
        DEFAULT_VALUE = 0;
        new ResultRegistry();
    }

    @Deprecated
    BasePendingResult() {
        new Object();
        new CountDownLatch(1);
        new ArrayList();
        new AtomicReference();
        new MainThreadHandler(Looper.getMainLooper());
        new WeakReference(null);
    }

    public static void release(ResultHolder resultHolder) {
        // Any other holder, including null, is left untouched, since instanceof is false for null.
        if (resultHolder instanceof ReleasableHolder) {
            try {
                ((ReleasableHolder) resultHolder).releaseResources();
            } catch (RuntimeException e) {
                String description = String.valueOf(resultHolder);
                // A RuntimeException from releaseResources is logged as a warning under the
                // BasePendingResult tag and swallowed, so release never rethrows it to the caller.
                Log.w("BasePendingResult", "Unable to release ".concat(description), e);
            }
        }
    }
}
