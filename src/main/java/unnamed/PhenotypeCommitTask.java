package unnamed;

import android.app.job.JobParameters;
import android.content.Context;

import com.google.android.partnersetup.ClientIdJobService;
import com.google.android.partnersetup.PhenotypeJobService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Commits the Phenotype flag snapshot for job 2 and finishes the job.
 */
public final class PhenotypeCommitTask implements Runnable {
    private final int mode;
    public final Object params;
    public final Object context;
    public final Object service;

    public PhenotypeCommitTask(Context context, PhenotypeJobService service, JobParameters params, int mode) {
        super();
        this.mode = mode;
        this.context = context;
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        Object params = this.params;
        Object service = this.service;
        Object context = this.context;
        int commitResult;
        try {
            PhenotypeCommitClient client = new PhenotypeCommitClient((Context) context);
            ((PhenotypeJobService) service).checkMendelPackageName();
            AtomicBoolean commitSuccess = new AtomicBoolean(false);
            // On success the client id job is scheduled and the job finishes without reschedule.
            // On failure commitResult is 1 and a reschedule is requested.
            if (PhenotypeCommitClient.commit(3, client, ServiceLifecycleHelper.resolveMendelPackageName((Context) context), commitSuccess)) {
                ((GooglePartnerLogger) ((GooglePartnerLogger) PhenotypeJobService.logger.warning()
                    .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup"))
                    .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "phenotypeCommitToFlagSnapshot$lambda$1", 141, "PhenotypeJobService.kt"))
                    .log("Phenotype commit successes");
                Logger clientIdLogger = ClientIdJobService.logger;
                ParcelCodec.scheduleClientIdJob((Context) context);
                commitResult = 0;
            } else {
                ((GooglePartnerLogger) ((GooglePartnerLogger) PhenotypeJobService.logger.warning()
                    .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup"))
                    .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "phenotypeCommitToFlagSnapshot$lambda$1", 145, "PhenotypeJobService.kt"))
                    .log("Phenotype commit fails");
                commitResult = 1;
            }
        } catch (Throwable e) {
            ((PhenotypeJobService) service).jobFinished((JobParameters) params, true);
            throw e;
        }

        ((PhenotypeJobService) service).jobFinished((JobParameters) params, commitResult != 0);
    }
}
