/*
 * Cache key pairing a log site with a nullable message. equals and hashCode both use the two
 * fields, so equal keys find the same entry in LogRateLimiterCache's map.
 */
package unnamed;

final class MessageAndLogSite {
  private final aoi logSite;
  private final String message;

  public MessageAndLogSite() {
    // throw null raises NullPointerException, so only the two-argument constructor yields
    // instances.
    throw null;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof MessageAndLogSite)) {
      return false;
    }
    final MessageAndLogSite other = (MessageAndLogSite) obj;
    if (this.logSite.equals(other.logSite)) {
      final String str;
      if (((str = this.message) != null ? !str.equals(other.message)
              : other.message != null)) {
        return false;
      }
      return true;
    }
    return false;
  }


  @Override
  public final int hashCode() {
    // Computes (logSite.hashCode() ^ 1000003) * 1000003, then XORs in the message hash, which is 0
    // for null.
    int hash = this.logSite.hashCode() ^ 1000003;
    final String str = this.message;
    hash *= 1000003;
    hash ^= str == null ? 0 : str.hashCode();
    return hash;
  }

  @Override
  public final String toString() {
    return "MessageAndLogSite{logSite=" + this.logSite.toString() + ", message=" + this.message + "}";
  }

  public MessageAndLogSite(final aoi logSite, final String message) {
    this.logSite = logSite;
    this.message = message;
  }
}
