/*
 * Holds the AppComponent that the job service bases read for their executor and settings.
 */
package unnamed;

public final class ComponentHolderBinding implements ComponentHolder {
    public final AppComponent component;

    public ComponentHolderBinding() {
        throw null;
    }

    public ComponentHolderBinding(AppComponent component) {
        this.component = component;
    }
}
