/*
 * Declares a single reload operation that takes no arguments and returns nothing.
 */
package unnamed;

public interface Reloadable
{
    public abstract void reload();
}
