/*
 * Gives access to one FlagSet, which ClientIdFlagSet supplies.
 */
package unnamed;

public interface FlagSetSource {
    FlagSet getFlagSet();
}
