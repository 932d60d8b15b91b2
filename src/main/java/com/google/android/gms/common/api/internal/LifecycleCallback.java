/*
 * Stub that exists so the class compiles against an SDK; calling the chimera lifecycle lookup
 * always fails with IllegalStateException.
 */
package com.google.android.gms.common.api.internal;

import unnamed.LifecycleFragmentHandle;
import unnamed.LifecycleHost;

public class LifecycleCallback {

    private static LifecycleFragmentHandle getChimeraLifecycleFragmentImpl(LifecycleHost host) {
        throw new IllegalStateException("Method not available in SDK.");
    }
}
