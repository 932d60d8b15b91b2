/*
 * Sends broadcasts through the application and idles the main looper so that the
 * manifest-registered receivers run, then checks the jobs they schedule, PhoneStateReceiver's
 * enabled state and the launcher preload broadcasts. setUp enables PhoneStateReceiver first,
 * because a loaded SIM must switch it off while other SIM states leave it on. As assertScheduled
 * checks, job 8192 is ClientIdJobService and job 12288 is AppHidingJobService.
 */
package com.google.android.partnersetup;

import static com.google.android.partnersetup.StartupTest.assertScheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * PhoneStateReceiver, GservicesChangedReceiver and UpdateIntentReceiver, each
 * reached through its manifest registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The receiver reads the SIM state from this action's "ss" extra.
     */
    private static final String SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String PRELOAD_WORKSPACE = "com.android.launcher.action.PRELOAD_WORKSPACE";

    private Application app;
    private ComponentName phoneState;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        phoneState = new ComponentName(app, PhoneStateReceiver.class);
        // As BootReceiver leaves it when the SIM is not loaded yet.
        app.getPackageManager().setComponentEnabledSetting(phoneState,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Test
    public void simLoadedSchedulesClientIdsAndTurnsReceiverOff() {
        // LOADED schedules the client-id job and disables the receiver, so later SIM broadcasts no
        // longer reach it.
        send(new Intent(SIM_STATE_CHANGED).putExtra("ss", "LOADED"));

        assertScheduled(8192, ClientIdJobService.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(phoneState));
    }

    @Test
    public void simAbsentChangesNothing() {
        // Any other state, ABSENT here, schedules nothing and leaves the receiver enabled.
        send(new Intent(SIM_STATE_CHANGED).putExtra("ss", "ABSENT"));

        assertNull(Jobs.scheduled(8192));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(phoneState));
    }

    @Test
    public void gservicesChangeSchedulesJobsAndSendsWorkspace() {
        // The receiver copies this Gservices value into the workspace-name extra of exactly one
        // PRELOAD_WORKSPACE broadcast.
        Hosts.putGservices("google_partner:launcher_workspace_name", "partner_workspace");

        send(new Intent("com.google.gservices.intent.action.GSERVICES_CHANGED"));

        assertScheduled(12288, AppHidingJobService.class);
        assertScheduled(8192, ClientIdJobService.class);
        List<Intent> preloads = Hosts.broadcasts(PRELOAD_WORKSPACE);
        assertEquals(1, preloads.size());
        assertEquals("partner_workspace",
                preloads.get(0).getStringExtra("com.android.launcher.action.EXTRA_WORKSPACE_NAME"));
    }

    @Test
    public void gservicesChangeWithoutWorkspaceSendsNoPreload() {
        // Without the workspace key no preload broadcast is sent, but the client-id job is still
        // scheduled.
        send(new Intent("com.google.gservices.intent.action.GSERVICES_CHANGED"));

        assertScheduled(8192, ClientIdJobService.class);
        assertTrue(Hosts.broadcasts(PRELOAD_WORKSPACE).isEmpty());
    }

    @Test
    public void updateSchedulesClientIds() {
        send(new Intent("com.google.android.partnersetup.action.UPDATE"));

        assertScheduled(8192, ClientIdJobService.class);
    }

    /**
     * Broadcasts are delivered on the main looper, so idling it runs onReceive before the test's
     * assertions.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }
}
