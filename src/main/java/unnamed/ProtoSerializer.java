/*
 * Immutable pair of a default Value and a Registry that is compared, hashed and printed using both
 * fields.
 */
package unnamed;

public final class ProtoSerializer {
  public final Value defaultValue;
  public final Registry extensionRegistryLite;

  /**
   * Always throws a NullPointerException, so usable instances come only from the two-argument
   * constructor.
   */
  public ProtoSerializer() {
    throw null;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if ((other instanceof ProtoSerializer)) {
      ProtoSerializer protoSerializer = (ProtoSerializer) other;
      return (defaultValue.equals(protoSerializer.defaultValue) && extensionRegistryLite.equals(protoSerializer.extensionRegistryLite));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Combines both field hashes, matching equals, which compares the same two fields.
    return (extensionRegistryLite.hashCode() ^ ((defaultValue.hashCode() ^ 1000003) * 1000003));
  }

  @Override
  public final String toString() {
    Registry extensionRegistryLite = this.extensionRegistryLite;
    // The capacity is only a starting size; the builder grows as needed.
    return new StringBuilder((32 + String.valueOf(defaultValue).length() + String.valueOf(extensionRegistryLite).length())).append("ProtoSerializer{defaultValue=").append(defaultValue).append(", extensionRegistryLite=").append(extensionRegistryLite).append("}").toString();
  }

  /**
   * Rejects null for either field, so equals, hashCode and toString can use the fields without
   * null checks.
   */
  public ProtoSerializer(Value defaultValue0, Registry extensionRegistryLite0) {
    if (defaultValue0 == null) {
      throw new NullPointerException("Null defaultValue");
    }
    defaultValue = defaultValue0;
    if (extensionRegistryLite0 == null) {
      throw new NullPointerException("Null extensionRegistryLite");
    }
    extensionRegistryLite = extensionRegistryLite0;
  }
}
