/*
 * Application that hands out its dependency component through a manager built once per instance
 * from a wrapper around itself.
 */
package unnamed;

import android.app.Application;

public class BaseApplication extends Application implements ComponentOwner {
    private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentWrapperImpl(this, null));
    public boolean initialized = false;

    @Override
    public final Object getComponent() {
        return this.componentHolder.component();
    }
}
