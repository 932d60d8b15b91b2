/*
 * Robolectric tests of the application's start and of the broadcasts that reach its boot receiver.
 * Each is checked through the job scheduler, the enabled state of PhoneStateReceiver and the RLZ
 * preferences. The runner builds and starts the application before each test, so the main-process
 * start has already run by the time setUp fetches it. The train-process test builds a second
 * instance by hand. Boot broadcasts are implicit, and the main looper is drained after each one so
 * the receivers have run. A sticky SIM_STATE_CHANGED broadcast sent before boot sets the SIM state
 * in force at boot.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ProcessUtils;

/** The application's start and BootReceiver. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;
    /**
     * PhoneStateReceiver's component, whose enabled state the boot tests check.
     */
    private ComponentName phoneState;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        phoneState = new ComponentName(app, PhoneStateReceiver.class);
    }

    @Test
    public void startInMainProcessRunsInitializersAndSchedulesRegistration() {
        // The cast throws unless the runner built the application as
        // GooglePartnerSetupApplication.
        GooglePartnerSetupApplication started = (GooglePartnerSetupApplication) app;
        // The runner drops its initializer map once they have run.
        assertNotNull(started.processInitializerRunner);
        assertNull(started.processInitializerRunner.initializers);
        // Job id 1 must be scheduled and must run PhenotypeJobService.
        assertScheduled(1, PhenotypeJobService.class);
    }

    @Test
    public void startInTrainProcessSchedulesNothing() {
        String mainProcess = Application.getProcessName();
        // Jobs left by the runner's own start are cancelled, so a job 1 could only come from the
        // instance built below.
        Jobs.scheduler().cancelAll();
        ShadowApplication.setProcessName(mainProcess + ":train");
        // ProcessUtils keeps its results in static fields. Nulling them makes the new process name
        // be read again. The finally block clears them again so later tests are not left with
        // :train.
        ProcessUtils.isSecondaryProcess = null;
        ProcessUtils.processSuffix = null;
        try {
            GooglePartnerSetupApplication secondary = new GooglePartnerSetupApplication();
            secondary.onCreate();

            // The suffix is the process name after the main name, here :train.
            assertEquals(":train", ProcessUtils.processSuffix);
            // Outside the main process, no initializer runner is created.
            assertNull(secondary.processInitializerRunner);
            assertNull(Jobs.scheduled(1));
        } finally {
            ShadowApplication.setProcessName(mainProcess);
            ProcessUtils.isSecondaryProcess = null;
            ProcessUtils.processSuffix = null;
        }
    }

    @Test
    public void bootWithTelephonyAndNoSimStateEnablesSimReceiverAndSchedulesJobs() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Set to 7 so that the reset to 0 at boot can be seen.
        Hosts.rlzPrefs().edit().putInt("packagesequence", 7).commit();

        boot(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(phoneState));
        // Each id pairs with one service: 12288 with app hiding, 8192 with client id and 4096 with
        // the installed-app check.
        assertScheduled(12288, AppHidingJobService.class);
        assertScheduled(8192, ClientIdJobService.class);
        // The installed-app check is one-shot, an hour out on a device that is not a TV.
        JobInfo check = assertScheduled(4096, InstalledAppJobService.class);
        // Min latency and max delay are both 3,600,000 ms, one hour, so the job runs at that point
        // and not later.
        assertEquals(3_600_000L, check.getMinLatencyMillis());
        assertEquals(3_600_000L, check.getMaxExecutionDelayMillis());
        assertEquals(0, Hosts.rlzPrefs().getInt("packagesequence", -1));
    }

    @Test
    public void bootWithoutTelephonyDisablesSimReceiver() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        // Enabled first, so a DISABLED result shows that boot turned it off.
        app.getPackageManager().setComponentEnabledSetting(phoneState,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        boot(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(phoneState));
    }

    @Test
    public void bootWithSimNotLoadedEnablesSimReceiver() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // The ss extra names the SIM state, and ABSENT is not loaded, so the receiver must end up
        // enabled.
        app.sendStickyBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
        ShadowLooper.idleMainLooper();

        boot(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(phoneState));
    }

    @Test
    public void bootWithSimLoadedLeavesSimReceiverOff() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // The loaded SIM's broadcast reaches PhoneStateReceiver first, which turns itself off.
        app.sendStickyBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        ShadowLooper.idleMainLooper();

        boot(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(phoneState));
    }

    @Test
    public void packageReplacedKeepsPackageSequence() {
        Hosts.rlzPrefs().edit().putInt("packagesequence", 7).commit();

        // Package replacement still schedules the client-id job, but unlike boot it leaves
        // packagesequence at 7.
        boot(Intent.ACTION_MY_PACKAGE_REPLACED);

        assertEquals(7, Hosts.rlzPrefs().getInt("packagesequence", -1));
        assertScheduled(8192, ClientIdJobService.class);
    }

    private void boot(String action) {
        // No component is set, so every receiver registered for the action gets the broadcast.
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    static JobInfo assertScheduled(int id, Class<?> service) {
        JobInfo job = Jobs.scheduled(id);
        // The message names the id, so a failure shows which job was not scheduled.
        assertNotNull("job " + id + " is not scheduled", job);
        assertEquals(service.getName(), job.getService().getClassName());
        return job;
    }
}
