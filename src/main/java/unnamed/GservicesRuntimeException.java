/*
 * Unchecked exception that carries only a message and has no cause constructor.
 */
package unnamed;

public final class GservicesRuntimeException extends RuntimeException {
  public GservicesRuntimeException(String message) {
    super(message);
  }
}
