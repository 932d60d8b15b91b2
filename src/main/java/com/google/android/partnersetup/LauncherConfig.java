package com.google.android.partnersetup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gsf.Gservices;

/**
 * A class for configuring the launcher based on
 * settings from gservices.
 */
public class LauncherConfig {
    private final Context context;

    /**
     * Creates a new LauncherConfig.
     * @param context The context to send broadcasts from.
     */
    public LauncherConfig(Context context) {
        this.context = context;
    }

    /**
     * Send the preload workspace broadcast to the launcher so that it
     * loads the correct workspace. You can set the workspace name through
     * gservices with the google_partner:launcher_workspace_name setting.
     */
    public void sendPreloadWorkspaceBroadcast() {

        // May be null when the setting is unset. The broadcast is still sent, with a null extra.
        String workspaceName = getWorkspaceName();

        if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
            Log.d("GooglePartnerSetup", "workspace: " + workspaceName);
        }

        // The launcher reads the extra below to choose its workspace. Both action and extra name
        // must match what the launcher expects.
        Intent intent = new Intent("com.android.launcher.action.PRELOAD_WORKSPACE");
        intent.putExtra("com.android.launcher.action.EXTRA_WORKSPACE_NAME", workspaceName);
        context.sendBroadcast(intent);
    }

    /**
     * Gets the workspace name to use. If one is not set, returns null.
     * @return The name of the workspace to use or null.
     */
    private String getWorkspaceName() {
        return Gservices.getString(context.getContentResolver(),
        "google_partner:launcher_workspace_name");
    }
}
