/*
 * A callback with one no-argument method, run when an event occurs.
 */
package unnamed;

public interface Listener {
    void onEvent();
}
