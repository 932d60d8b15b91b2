/*
 * Carries an application component in a public field that the app-hiding job service reads while
 * injecting.
 */
package unnamed;

public final class ComponentWrapper implements ComponentMarker {
    public final AppComponent component;

    public ComponentWrapper() {
        throw null;
    }

    public ComponentWrapper(AppComponent clientIdComponent) {
        this.component = clientIdComponent;
    }
}
