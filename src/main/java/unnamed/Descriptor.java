/*
 * Pairs a name with its typed parameters; the attribute map and counter are public, mutable and
 * not set by the constructor.
 */
package unnamed;

import java.util.Map;

final class Descriptor {
  public Map attributes;
  public int counter;
  public final String name;
  public final NamedType[] params;

  public Descriptor(String name, NamedType... params) {
    this.name = name;
    this.params = params;
  }
}
