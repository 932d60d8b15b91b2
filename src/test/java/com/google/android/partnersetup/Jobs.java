package com.google.android.partnersetup;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.lang.reflect.Constructor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs a job the app scheduled the way the system would: the service named by the pending
 * JobInfo is created and started with parameters that carry the job's id.
 */
final class Jobs {
    private static final long WAIT_MS = 10_000;

    private Jobs() {}

    static JobScheduler scheduler() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
    }

    /** The pending job with that id, or null. */
    static JobInfo scheduled(int id) {
        return scheduler().getPendingJob(id);
    }

    /**
     * Starts the scheduled job and, when onStartJob says work goes on, waits until the job
     * reports that it finished.
     */
    static JobService run(int id) throws Exception {
        JobInfo info = scheduled(id);
        if (info == null) {
            throw new AssertionError("job " + id + " is not scheduled");
        }
        @SuppressWarnings("unchecked")
        Class<? extends JobService> type =
                (Class<? extends JobService>) Class.forName(info.getService().getClassName());
        JobService service = Robolectric.buildService(type).create().get();
        if (service.onStartJob(parameters(id))) {
            // The work runs on the app's executor; the main looper is idled so that callbacks it
            // posts there run too.
            for (int waited = 0; !finished(service) && waited < WAIT_MS; waited += 10) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        ShadowLooper.idleMainLooper();
        return service;
    }

    static boolean finished(JobService service) {
        return shadowOf(service).getIsJobFinished();
    }

    static boolean rescheduleAsked(JobService service) {
        return shadowOf(service).getIsRescheduleNeeded();
    }

    /** JobParameters has no public constructor: the widest one is filled with empty values. */
    static JobParameters parameters(int id) throws Exception {
        Constructor<?> widest = null;
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
                widest = constructor;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = new PersistableBundle();
            } else if (types[i] == Bundle.class) {
                args[i] = new Bundle();
            }
        }
        widest.setAccessible(true);
        JobParameters parameters = (JobParameters) widest.newInstance(args);
        ReflectionHelpers.setField(parameters, "jobId", id);
        return parameters;
    }
}
