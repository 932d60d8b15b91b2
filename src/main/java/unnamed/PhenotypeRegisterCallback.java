/*
 * Completes a Phenotype registration job once the task reports back. On success it schedules the
 * flag-snapshot commit and finishes without rescheduling. On failure it finishes and asks for a
 * retry.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;

import com.google.android.partnersetup.PhenotypeJobService;

public final class PhenotypeRegisterCallback implements RegisterCallback {
    public final PhenotypeTask task;
    public final Context context;
    public final PhenotypeJobService service;
    public final JobParameters params;

    public PhenotypeRegisterCallback(PhenotypeTask task, Context context, PhenotypeJobService service, JobParameters params) {
        super();
        this.task = task;
        this.context = context;
        this.service = service;
        this.params = params;
    }

    @Override
    public final void onRegistered(PhenotypeTask client) {
        PhenotypeJobService service = this.service;
        JobParameters params = this.params;
        // Success is read from the task given to the constructor, not the one passed in.
        if (this.task.isSuccessful()) {
            PhenotypeJobService.logger.warning()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "phenotypeRegister$lambda$0", 112, "PhenotypeJobService.kt")
                .log("Phenotype client.register successes");
            // The commit is scheduled before this job finishes, so a successful registration hands
            // work on instead of repeating itself.
            ParcelCodec.scheduleCommitFlagSnapshot(this.context);
            service.jobFinished(params, false);
        } else {
            PhenotypeJobService.logger.warning()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "phenotypeRegister$lambda$0", 117, "PhenotypeJobService.kt")
                .log("Phenotype client.register fails");
            // Passing true asks the job scheduler to run registration again later.
            service.jobFinished(params, true);
        }
    }
}
