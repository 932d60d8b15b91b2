/*
 * Middle step of ClientLoggingBackend.scheduleSend. It receives the enabled flag; when the flag is
 * true it waits on the account future with a ClientLoggingCallback, and when it is false the event
 * is dropped. Failures only reach the Android log.
 */
package unnamed;

import android.util.Log;

final class LogEventFutureCallback
    implements avk {
  final avz future;
  final ProtoLogEvent logEvent;
  final ClientLoggingBackend logger;

  public LogEventFutureCallback(final ClientLoggingBackend logger,
      final avz future, final ProtoLogEvent logEvent) {
    this.future = future;
    this.logEvent = logEvent;
    this.logger = logger;
  }

  @Override
  public final void a(final Throwable throwable) {
    Log.e("ClientLoggingBackend", "Error while logging.", throwable);
  }

  @Override
  public final void b(final Object enabled) {
    if ((Boolean) enabled) {
      final ClientLoggingCallback clientLoggerCallback = new ClientLoggingCallback(this, this.logEvent);
      final avk callback = ajt.d(clientLoggerCallback);
      final auw directExecutor = auw.INSTANCE;
      asf.v(future, callback, directExecutor);
    }
  }
}
