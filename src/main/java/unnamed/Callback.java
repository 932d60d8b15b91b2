/*
 * Declares one callback method, dispatch, which takes no arguments and returns nothing.
 */
package unnamed;

public interface Callback {
    void dispatch();
}
