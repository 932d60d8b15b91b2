/*
 * Base for the app hiding job service. It creates its component manager lazily, and on the first
 * onCreate it fills the AppHidingJobService subclass with the blocking executor and a fresh
 * ServiceLifecycleHelper before the platform onCreate runs.
 */
package unnamed;

import android.app.job.JobService;

import com.google.android.partnersetup.AppHidingJobService;

public abstract class InjectedJobService extends JobService implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private volatile ComponentManager componentManager;
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field lets concurrent callers share one
        // ComponentManager without taking the lock once it exists.
        if(this.componentManager == null) {
            synchronized(this.componentLock) {
                if(this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // The injected flag limits injection to a single run per instance.
        if(!this.injected) {
            this.injected = true;
            Object component = this.generatedComponent();
            ((AppHidingJobService) this).blockingExecutor = (BlockingExecutor)((ComponentHolderBinding)component).component.blockingExecutorProvider.get();
            ((AppHidingJobService) this).configHolder = new ServiceLifecycleHelper();
        }
        super.onCreate();
    }
}
