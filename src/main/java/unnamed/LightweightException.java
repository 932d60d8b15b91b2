package unnamed;

/**
 * Takes its stack trace from asb.b and not from the current thread, because fillInStackTrace
 * returning this skips the capture.
 */
final class LightweightException extends Exception {
  public LightweightException(final Throwable cause) {
    super(cause);
    setStackTrace(asb.b(aof.class, -1, 2));
  }

  @Override
  public final Throwable fillInStackTrace() {
    return this;
  }
}
