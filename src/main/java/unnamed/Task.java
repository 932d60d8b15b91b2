/*
 * A unit of work with one no-argument method that runs it.
 */
package unnamed;

public interface Task {
    void execute();
}
