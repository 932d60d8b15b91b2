/*
 * Base for the client id job service. It builds its component lazily and, on the first onCreate,
 * fills the subclass's blocking executor and client id store before the platform onCreate runs.
 * generatedComponent uses double-checked locking on componentLock, so concurrent callers share one
 * ComponentManager.
 */
package unnamed;

import android.app.job.JobService;

import com.google.android.partnersetup.ClientIdJobService;

public abstract class ClientIdJobServiceBase extends JobService implements GeneratedComponentManager {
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

    @Override
    public final void onCreate() {
        if(!this.injected) {
            this.injected = true;
            Object component = this.generatedComponent();
            // The component must be a ComponentHolderBinding, whose AppComponent supplies both the
            // executor and the settings for each setter.
            AppComponent appComponent = ((ComponentHolderBinding)component).component;
            ((ClientIdJobService) this).blockingExecutor = (BlockingExecutor)appComponent.blockingExecutorProvider.get();
            // Each setter takes its own createClientIdSettings() result.
            ClientIdSetter setter = new ClientIdSetter(appComponent.createClientIdSettings());
            // Supplier 1 feeds the property list that the job scans for override keys, and
            // supplier 0 feeds the group tree that it walks one bit per group.
            ConfigSnapshotHolder primaryConfigs = new ConfigSnapshotHolder(new ServiceSupplier(1));
            ConfigSnapshotHolder secondaryConfigs = new ConfigSnapshotHolder(new ServiceSupplier(0));
            DynamicClientIdSetter setter2 = new DynamicClientIdSetter(primaryConfigs, secondaryConfigs, appComponent.createClientIdSettings());
            ((ClientIdJobService) this).clientIdStore = new ClientIdComponent(setter, setter2);
        }
        super.onCreate();
    }
}
