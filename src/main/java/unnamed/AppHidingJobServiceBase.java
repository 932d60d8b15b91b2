/*
 * Base for the app-hiding job service. It creates one component manager per instance on first use.
 * On the first onCreate it injects a blocking executor from that component and a new RlzHelper,
 * then runs the platform onCreate.
 */
package unnamed;

import android.app.job.JobService;

import com.google.android.partnersetup.AppHidingJobService;

public abstract class AppHidingJobServiceBase extends JobService implements ComponentOwner {
    private boolean injected = false;
    private volatile ServiceComponentManager componentManager;
    private final Object lock = new Object();

    @Override
    public final Object getComponent() {
        // Double-checked locking on the volatile field: the second check under the lock stops two
        // racing threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.componentManager.component();
    }


    @Override
    public final void onCreate() {
        if (!this.injected) {
            this.injected = true;
            AppComponent component = ((ComponentWrapper)this.getComponent()).component;
            ((AppHidingJobService) this).blockingExecutor = (BlockingExecutor)component.blockingExecutorProvider.get();
            ((AppHidingJobService) this).helper = new RlzHelper();
        }
        super.onCreate();
    }
}
