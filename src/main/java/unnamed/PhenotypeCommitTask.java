/*
 * Creates a commit client for the context and commits with argument 3 against the resolved Mendel
 * package name. On success it schedules the client id job and finishes without rescheduling. A
 * failed commit or a throw finishes the job with a reschedule request.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;

import com.google.android.partnersetup.PhenotypeJobService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Commits the Phenotype flag snapshot for job 2 and finishes the job.
 */
public final class PhenotypeCommitTask implements Runnable {
    private final int mode;
    public final JobParameters params;
    public final Context context;
    public final PhenotypeJobService service;

    public PhenotypeCommitTask(Context context, PhenotypeJobService service, JobParameters params, int mode) {
        super();
        this.mode = mode;
        this.context = context;
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        int commitResult;
        try {
            PhenotypeCommitClient client = new PhenotypeCommitClient(context);
            // checkMendelPackageName runs before the commit. If it throws, the catch below still
            // finishes the job.
            service.checkMendelPackageName();
            AtomicBoolean commitSuccess = new AtomicBoolean(false);
            if (PhenotypeCommitClient.commit(3, client, ServiceLifecycleHelper.resolveMendelPackageName(context), commitSuccess)) {
                PhenotypeJobService.logger.warning()
                    .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                    .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "phenotypeCommitToFlagSnapshot$lambda$1", 141, "PhenotypeJobService.kt")
                    .log("Phenotype commit successes");
                ParcelCodec.scheduleClientIdJob(context);
                // commitResult is 0 on success and 1 on failure; a nonzero value becomes the
                // reschedule flag when the job finishes.
                commitResult = 0;
            } else {
                PhenotypeJobService.logger.warning()
                    .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                    .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "phenotypeCommitToFlagSnapshot$lambda$1", 145, "PhenotypeJobService.kt")
                    .log("Phenotype commit fails");
                commitResult = 1;
            }
        } catch (Throwable e) {
            // A throw also asks for a reschedule before it propagates, so the job is never left
            // unfinished.
            service.jobFinished(params, true);
            throw e;
        }

        service.jobFinished(params, commitResult != 0);
    }
}
