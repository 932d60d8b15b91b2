/*
 * Immutable pair of a name and a Class, compared by both fields.
 */
package unnamed;

public final class NamedType {
  public final String name;
  public final Class type;

  public NamedType(String name, Class type) {
    this.name = name;
    this.type = type;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if ((o instanceof NamedType)) {
      NamedType namedType = (NamedType) o;
      // Class objects are compared by identity, which for Class is the same as equals.
      return (type == namedType.type && name.equals(namedType.name));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Hashes the name only, which agrees with equals; pairs that differ only in type share a hash.
    return name.hashCode();
  }

  @Override
  public final String toString() {
    return String.format("(%s, %s)", name, type);
  }
}
