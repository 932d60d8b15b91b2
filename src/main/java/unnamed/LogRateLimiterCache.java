package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Rate-limiting state shared by ClientLoggingBackend and guarded by locking on this instance. It
 * holds entries keyed by MessageAndLogSite in insertion order, entries queued for a counted
 * resend, and the time of the next sweep.
 */
public final class LogRateLimiterCache {
  public final long expirationSeconds;
  public final LinkedHashMap entries;
  public ArrayList pendingRecords;
  public long evictionDeadline; // in nanoseconds

  public LogRateLimiterCache(final long expirationSeconds) {
    this.expirationSeconds = expirationSeconds;
    final int initialCapacity100 = 100;
    this.entries = new LinkedHashMap(asf.F(initialCapacity100));
    this.pendingRecords = new ArrayList();
    // -1 makes the first record trigger a sweep.
    this.evictionDeadline = -1;
  }
}
