package unnamed;

/**
 * One cached record. count starts at 0 and rises once per repeat under the cache lock; a swept
 * entry is resent only if its count is nonzero.
 */
public final class PendingLogEntry {
  public long count;
  public final azp eventBuilder;
  public final avz future;
  public final long timestampNanos;

  public PendingLogEntry(final azp eventBuilder,
      final avz future, final long timestampNanos) {
    this.eventBuilder = eventBuilder;
    this.future = future;
    this.timestampNanos = timestampNanos;
  }
}
