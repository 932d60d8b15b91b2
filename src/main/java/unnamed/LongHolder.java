/*
 * Mutable box for a long that starts at zero; equality and hash follow the current value, so a
 * holder changed while in a hashed collection is no longer found there.
 */
package unnamed;

final class LongHolder {
  long value = 0;

  public LongHolder() {}

  @Override
  public final boolean equals(Object o) {
    return (o instanceof LongHolder) && value == ((LongHolder) o).value;
  }

  @Override
  public final int hashCode() {
    return Long.valueOf(value).hashCode();
  }

  @Override
  public final String toString() {
    return Long.toString(value);
  }
}
