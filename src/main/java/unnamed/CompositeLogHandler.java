/*
 * Sends one record out to several apk handlers. b passes the record to each handler whose c
 * accepts its level, or to every handler when logRecord.w() is true. c reports whether any handler
 * accepts a level. Both methods cast the collection to alz, so the collection must be one.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

public final class CompositeLogHandler extends aql {
  private final Collection handlers;

 public CompositeLogHandler(final String className, final Collection handlers) {
    super(className);
    this.handlers = handlers;
  }

  @Override
  public final void b(final api logRecord) {
    final Iterator iterator = ((alz) this.handlers).listIterator();
    while (iterator.hasNext()) {
      final apk handler = (apk) iterator.next();
      if (logRecord.w() || handler.c(logRecord.n())) {
        handler.b(logRecord);
      }
    }
  }

  @Override
  public final boolean c(final Level level) {
    final Iterator iterator = ((alz) this.handlers).listIterator();
    while (iterator.hasNext()) {
      if (((apk) iterator.next()).c(level)) {
        return true;
      }
    }
    return false;
  }
}
