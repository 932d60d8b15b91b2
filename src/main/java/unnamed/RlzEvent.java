/*
 * Value pair of a two-character access point and an event type, compared field by field so that it
 * can serve as a set element or map key.
 */
package unnamed;

public final class RlzEvent {
    public final String accessPoint;
    public final String eventType;

    public RlzEvent(String accessPoint, String eventType) {
        this.accessPoint = accessPoint;
        this.eventType = eventType;
        // The fields are assigned before the check, and a null access point fails here with
        // NullPointerException from length().
        if (accessPoint.length() != 2) {
            throw new IllegalArgumentException("Access point must be two characters.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RlzEvent)) {
            return false;
        }
        RlzEvent rlzEvent = (RlzEvent) obj;
        if (!CollectionUtils.equal(this.accessPoint, rlzEvent.accessPoint) || !CollectionUtils.equal(this.eventType, rlzEvent.eventType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is computed as 31 times the access point hash plus the event type hash, which
        // matches equals. It dereferences eventType, so a null event type makes hashing fail.
        return this.eventType.hashCode() + (this.accessPoint.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Event(accessPoint=" + this.accessPoint + ", eventType=" + this.eventType + ")";
    }
}
