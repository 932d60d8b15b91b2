/*
 * Creates the LogRecordConverter from the context's package name and the logger name on the first
 * getClientLogger call, then returns that same instance each later time. ClientLoggingBackend
 * casts to this class to reach it.
 */
package unnamed;

import android.content.Context;

final class LazyClientLoggerProvider
    implements ClientLoggerProvider {
  final Context context;
  final String loggerName;
  private LogRecordConverter clientLogger;

  public LazyClientLoggerProvider(final Context context,
      final String loggerName) {
    this.context = context;
    this.loggerName = loggerName;
    this.clientLogger = null;
  }

  @Override
  public final LogRecordConverter getClientLogger() {
    if (this.clientLogger == null) {
      this.clientLogger = new LogRecordConverter(this.context.getPackageName(),
          this.loggerName);
    }
    return this.clientLogger;
  }
}
