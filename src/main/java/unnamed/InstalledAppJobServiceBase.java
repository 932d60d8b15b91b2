/*
 * Base for the installed-app job service. It builds its component manager lazily with
 * double-checked locking, and on the first onCreate it fills the InstalledAppJobService subclass
 * with the blocking executor and a new ServiceLifecycleHelper, then calls the platform onCreate.
 */
package unnamed;

import android.app.job.JobService;

import com.google.android.partnersetup.InstalledAppJobService;

public abstract class InstalledAppJobServiceBase extends JobService implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private volatile ComponentManager componentManager;
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if(this.componentManager == null) {
            synchronized(this.componentLock) {
                if(this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * onCreate is not final here, so a subclass that overrides it must call this version for
     * injection to happen.
     */
    @Override
    public void onCreate() {
        if(!this.injected) {
            this.injected = true;
            Object component = this.generatedComponent();
            ((InstalledAppJobService) this).blockingExecutor = (BlockingExecutor)((ComponentHolderBinding)component).component.blockingExecutorProvider.get();
            ((InstalledAppJobService) this).configHolder = new ServiceLifecycleHelper();
        }
        super.onCreate();
    }
}
