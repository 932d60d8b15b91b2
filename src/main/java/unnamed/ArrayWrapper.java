/*
 * Wraps an array so that it can act as a value key: equality compares the elements and the hash is
 * computed once, so the array must not change after construction.
 */
package unnamed;

import java.util.Arrays;

final class ArrayWrapper {
  static final Object[] EMPTY_ELEMENTS = new Object[0];
  static final ArrayWrapper EMPTY = new ArrayWrapper(EMPTY_ELEMENTS);
  public final Object[] elements;
  private final int hash;

  public ArrayWrapper(Object... elements) {
    this.elements = elements;
    hash = Arrays.hashCode(elements);
  }

  @Override
  public final boolean equals(Object o) {
    if ((o instanceof ArrayWrapper)) {
      ArrayWrapper arrayWrapper = (ArrayWrapper) o;
      // The cached hashes are compared first as a cheap reject before the element-by-element
      // check.
      return (hash == arrayWrapper.hash && Arrays.equals(elements, arrayWrapper.elements));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final String toString() {
    return Arrays.toString(elements);
  }
}
