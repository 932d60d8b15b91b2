/*
 * Drives PhenotypeJobService through the Jobs helper and checks what it leaves in PhenotypeClient,
 * ClientIds and the job scheduler. Job 1 registers the package with its version code and a
 * serialized PartnerConfig that carries the OEM key, then schedules job 2. Job 2 commits the
 * server values, after which ClientIds reads them, and then schedules job 8192. When either step
 * fails, the job finishes with a reschedule request and schedules nothing further. The
 * config-changed broadcast only schedules job 2, so a commit without an earlier registration fails
 * in the same way.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.ClientIds;
import unnamed.LiteMessage;
import unnamed.PartnerConfig;
import unnamed.PhenotypeClient;
import unnamed.Registry;

/**
 * Phenotype registration (job 1) and flag commit (job 2, also started by the config-changed
 * broadcast) against the Phenotype stand-in, and the flags reading what was committed.
 */
@RunWith(RobolectricTestRunner.class)
public class PhenotypeTest {
    /**
     * The registration key in PhenotypeClient.registrations, the package whose server values are
     * set, and the target package of the update broadcast.
     */
    private static final String PACKAGE = "com.google.android.partnersetup";

    private Application app;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registrationJobRegistersPackageVersionAndOemKeyThenSchedulesCommit()
            throws Exception {
        PackageInfo own = app.getPackageManager().getPackageInfo(PACKAGE, 0);
        // installPackage puts the changed PackageInfo back into the package manager, so the job
        // reads version code 42 when it registers.
        own.setLongVersionCode(42);
        shadowOf(app.getPackageManager()).installPackage(own);
        // The job reads the OEM key from this system property and sends it as
        // PartnerConfig.oemKey.
        ShadowSystemProperties.override("ro.oem.key2", "oem-key-1");

        JobService service = Jobs.run(1);

        PhenotypeClient.Registration registration = PhenotypeClient.registrations.get(PACKAGE);
        assertNotNull(registration);
        assertEquals(42, registration.version);
        assertEquals(0, registration.names.length);
        // The registration params hold a serialized PartnerConfig, so parsing them against the
        // default instance and registry shows what was actually sent.
        PartnerConfig sent = (PartnerConfig) LiteMessage.parseFrom(PartnerConfig.DEFAULT_INSTANCE,
                registration.params, 0, registration.params.length, Registry.INSTANCE);
        assertEquals("oem-key-1", sent.oemKey);
        // A successful registration chains to commit job 2 and ends the job without a reschedule.
        assertNotNull(Jobs.scheduled(2));
        assertTrue(Jobs.finished(service));
        assertFalse(Jobs.rescheduleAsked(service));
    }

    @Test
    public void failedRegistrationAsksForRescheduleAndSchedulesNoCommit() throws Exception {
        // With registration failing, the job still finishes but asks to be rescheduled, and job 2
        // stays unscheduled.
        PhenotypeClient.failRegistration = true;

        JobService service = Jobs.run(1);

        assertTrue(Jobs.finished(service));
        assertTrue(Jobs.rescheduleAsked(service));
        assertNull(Jobs.scheduled(2));
    }

    @Test
    public void commitJobAfterRegistrationCommitsServerValuesAndSchedulesClientIds()
            throws Exception {
        // The server value exists before registration, yet ClientIds sees it only after job 2
        // commits it, as the empty base after job 1 shows.
        PhenotypeClient.setServerValue(PACKAGE, "ClientId__adcp_client_id_base", "ms-committed");
        Jobs.run(1);
        assertEquals("", ClientIds.clientIdBase());

        JobService service = Jobs.run(2);

        assertEquals("ms-committed", ClientIds.clientIdBase());
        // A successful commit schedules job 8192, which ReceiversTest shows to be
        // ClientIdJobService.
        assertNotNull(Jobs.scheduled(8192));
        assertTrue(Jobs.finished(service));
        assertFalse(Jobs.rescheduleAsked(service));
    }

    @Test
    public void configChangedBroadcastSchedulesCommitWhichFailsWithoutRegistration()
            throws Exception {
        assertNull(Jobs.scheduled(2));

        // The broadcast goes to this package and runs on the main looper, so it must be idled
        // before job 2 shows up as scheduled.
        app.sendBroadcast(new Intent("com.google.android.partnersetup.action.PHENOTYPE_UPDATE")
                .setPackage(PACKAGE));
        ShadowLooper.idleMainLooper();
        assertNotNull(Jobs.scheduled(2));

        PhenotypeClient.setServerValue(PACKAGE, "ClientId__adcp_client_id_base", "ms-uncommitted");
        // Job 1 never ran here, so the commit fails: it asks for a reschedule, schedules no job
        // 8192 and leaves the client id base empty.
        JobService service = Jobs.run(2);

        assertTrue(Jobs.finished(service));
        assertTrue(Jobs.rescheduleAsked(service));
        assertNull(Jobs.scheduled(8192));
        assertEquals("", ClientIds.clientIdBase());
    }

    @Test
    public void unknownJobIdEndsAtOnce() throws Exception {
        PhenotypeJobService service =
                Robolectric.buildService(PhenotypeJobService.class).create().get();

        // Job id 3 is neither 1 nor 2, so onStartJob returns false and no work continues;
        // onStopJob returning false means a stopped job is not rescheduled.
        assertFalse(service.onStartJob(Jobs.parameters(3)));
        assertFalse(service.onStopJob(Jobs.parameters(1)));
    }
}
