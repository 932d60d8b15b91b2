/*
 * Declares a single no-argument callback, onDone, for completion signals.
 */
package unnamed;

public interface VisibilityCallback {
    void onDone();
}
