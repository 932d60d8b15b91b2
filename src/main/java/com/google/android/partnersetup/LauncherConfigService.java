package com.google.android.partnersetup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * A service for setting all of the means by which the Launcher is configured.
 */
public class LauncherConfigService extends IntentService {
    /**
     * Binder with no methods; binding exposes nothing.
     */
    private final IBinder mBinder = new MyBinder();

    /**
     * A helper method for calling this service.
     * @param context The context with which to start the service.
     */
    public static void startLauncherConfigService(Context context) {
        Intent intent = new Intent(context, LauncherConfigService.class);
        context.startService(intent);
    }

    /**
     * Construct the service.
     */
    public LauncherConfigService() {
        // The name given to super is the worker thread's name.
        super("GooglePartnerSetup");
    }

    /**
     * Class to support binding. Not used right now.
     */
    public final class MyBinder extends Binder {
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
            Log.d("GooglePartnerSetup", "LauncherConfigService: " + intent);
        }

        // A new LauncherConfig per request, so the gservices value is read again each time.
        LauncherConfig config = new LauncherConfig(this);
        config.sendPreloadWorkspaceBroadcast();
    }
}
