/*
 * Checks the two MCC jobs by routing ActivityManagerNative.getDefault to a per-test host activity
 * manager that holds a Configuration starting at MCC 310. Each test sends the triggering broadcast
 * to the app, idles the main looper so the receiver starts its service, and runs that service's
 * onHandleIntent directly. It then reads the MCC back from the same host and checks the preload
 * broadcast.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.app.Application;
import android.app.IActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.ActivityManagerStandIn;

/**
 * The MCC jobs: the fallback MCC started on boot and the Gservices MCC override started on a
 * Gservices change, each written into the system configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MccTest.ShadowHostActivityManager.class)
public class MccTest {
    /**
     * The MCC each test starts with; reading it back unchanged means no MCC was applied.
     */
    private static final int START_MCC = 310;
    private static final String PRELOAD = "com.android.launcher.action.PRELOAD_WORKSPACE";

    /** Puts the activity manager stand-in where the host's ActivityManagerNative gives its own. */
    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class ShadowHostActivityManager {
        /**
         * Static so the shadow can return it; setUp replaces it before every test.
         */
        static IActivityManager host;

        @Implementation
        protected static IActivityManager getDefault() {
            return host;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        // A fresh configuration every test, so an MCC applied in one test cannot carry over.
        Configuration configuration = new Configuration();
        configuration.mcc = START_MCC;
        ShadowHostActivityManager.host = new ActivityManagerStandIn(configuration);
        // An empty SIM country: the fallback only applies when the SIM has none.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("");
    }

    @Test
    public void bootAppliesTheFallbackMccWhenTheSimHasNoCountry() throws Exception {
        ShadowSystemProperties.override("ro.com.google.mcc_fallback", "262");

        bootAndRunFallback();

        // With no Gservices country set, the fallback property is applied as is.
        assertEquals(262, mcc());
    }

    @Test
    public void fallbackIs999ForAnotherGservicesCountryAndOffWithoutTheProperty()
            throws Exception {
        // Without the fallback property, the MCC stays at 310.
        bootAndRunFallback();
        assertEquals(START_MCC, mcc());

        ShadowSystemProperties.override("ro.com.google.mcc_fallback", "262");
        Hosts.putGservices("device_country", "fr");
        bootAndRunFallback();
        // With the property set and the Gservices country "fr", 999 is applied instead of 262.
        assertEquals(999, mcc());
    }

    @Test
    public void gservicesChangeAppliesTheMccOverrideAndAsksForThePreload() throws Exception {
        Hosts.putGservices("google_partner:mcc_override", "505");

        gservicesChangedAndRunOverride();

        assertEquals(505, mcc());
        // The preload broadcast came from the service, since the broadcasts sent before the run
        // were cleared.
        assertFalse(Hosts.broadcasts(PRELOAD).isEmpty());
    }

    @Test
    public void withoutAnOverrideTheConfigurationStaysAndThePreloadStillGoesOut()
            throws Exception {
        gservicesChangedAndRunOverride();

        assertEquals(START_MCC, mcc());
        assertFalse(Hosts.broadcasts(PRELOAD).isEmpty());
    }

    /**
     * Boot is sent only to the app's package, and the looper is idled so the receiver runs and
     * starts the service before it is looked up.
     */
    private void bootAndRunFallback() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted(MccFallbackService.class);
        Robolectric.buildService(MccFallbackService.class, started).create().get()
                .onHandleIntent(started);
    }

    private void gservicesChangedAndRunOverride() {
        app.sendBroadcast(new Intent("com.google.gservices.intent.action.GSERVICES_CHANGED")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the broadcasts sent so far, so the preload asserts see only what the service
        // sends.
        shadowOf(app).clearBroadcastIntents();
        Intent started = nextStarted(MccOverrideService.class);
        Robolectric.buildService(MccOverrideService.class, started).create().get()
                .onHandleIntent(started);
    }

    /** The next service the app started of that class; others started before it are skipped. */
    private Intent nextStarted(Class<?> service) {
        Intent intent;
        do {
            // Fails with the service's name once the started-service queue is empty, and skips
            // services of other classes.
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(service.getSimpleName() + " was not started", intent);
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private int mcc() throws Exception {
        // Goes through the shadowed getDefault, so it reads the configuration the service changed.
        return ActivityManagerNative.getDefault().getConfiguration().mcc;
    }
}
