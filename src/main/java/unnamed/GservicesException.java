/*
 * Checked exception that shouldBeEnabled throws for missing or malformed rule strings.
 */
package unnamed;

public final class GservicesException extends Exception {
  public GservicesException(String message) {
    super(message);
  }

  public GservicesException(String message, Throwable cause) {
    super(message, cause);
  }
}
