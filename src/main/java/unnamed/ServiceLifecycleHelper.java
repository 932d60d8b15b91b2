package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * The partnersetup configuration the job services are given: the package the app's flags are
 * registered under, and the way its jobs are handed to JobScheduler.
 */
public final class ServiceLifecycleHelper {

    /**
     * Schedules the job with that id for that service; a pending job with the same id is
     * replaced.
     */
    public static void scheduleJob(Context context, Class<?> service, int jobId) {
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, service)).build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    /** The configuration package the app registers with Phenotype: its own. */
    public static String resolveMendelPackageName(Context context) {
        return context.getPackageName();
    }
}
