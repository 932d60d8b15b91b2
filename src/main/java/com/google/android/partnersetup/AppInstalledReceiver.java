/*
 * Forwards every broadcast it receives, with its intent as given, to AppInstalledService for
 * handling.
 */
package com.google.android.partnersetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receive the package added intent.
 */
public class AppInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No action check here, so any delivered intent is passed on.
        AppInstalledService.startHandleInstalledAppService(context, intent);
    }
}
