package unnamed;

import android.app.job.JobParameters;
import android.content.Context;

import com.google.android.partnersetup.ClientIdJobService;
import com.google.android.partnersetup.PhenotypeJobService;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One class serves two jobs selected by mode. The fields are Object because the two constructors
 * store different types in them.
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

    public PhenotypeCommitTask(CommitDispatcher params, ServiceContext context, Executor service, int mode) {
        super();
        this.mode = mode;
        this.params = params;
        this.context = context;
        this.service = service;
    }

    @Override
    public final void run() {
        // A nonzero mode only dispatches a CommitJob on the executor. It never calls jobFinished.
        if (mode != 0) {
            Object context = this.context;
            CommitDispatcher.dispatch(new CommitJob(params, context, 19, (char[])null), (Executor) service);
            return;
        }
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
            if (StringUtils.commit(3, client, PartnerSetupConfigHolder.forContext((Context) context), commitSuccess)) {
                ((GooglePartnerLogger) ((GooglePartnerLogger) PhenotypeJobService.logger.newWarningBuilder()
                    .withSource(GooglePartnerSetupLogging.SOURCE, "GooglePartnerSetup"))
                    .atLocation("com/google/android/partnersetup/PhenotypeJobService", "phenotypeCommitToFlagSnapshot$lambda$1", 141, "PhenotypeJobService.kt"))
                    .info("Phenotype commit successes");
                PartnerLogger clientIdLogger = ClientIdJobService.logger;
                ParcelCodec.scheduleClientIdJob((Context) context);
                commitResult = 0;
            } else {
                ((GooglePartnerLogger) ((GooglePartnerLogger) PhenotypeJobService.logger.newWarningBuilder()
                    .withSource(GooglePartnerSetupLogging.SOURCE, "GooglePartnerSetup"))
                    .atLocation("com/google/android/partnersetup/PhenotypeJobService", "phenotypeCommitToFlagSnapshot$lambda$1", 145, "PhenotypeJobService.kt"))
                    .info("Phenotype commit fails");
                commitResult = 1;
            }
        } catch (Throwable e) {
            ((PhenotypeJobService) service).jobFinished((JobParameters) params, true);
            throw e;
        }

        ((PhenotypeJobService) service).jobFinished((JobParameters) params, commitResult != 0);
    }
}
