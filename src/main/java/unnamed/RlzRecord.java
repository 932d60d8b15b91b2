/*
 * Value pair of a two-character access point and its RLZ string, compared field by field so that
 * it can serve as a set element or map key.
 */
package unnamed;

public final class RlzRecord {
    public final String accessPoint;
    public final String rlzString;

    public RlzRecord(String accessPoint, String rlzString) {
        // A null RLZ string throws NullPointerException here, before any field is set.
        rlzString.getClass();
        this.accessPoint = accessPoint;
        this.rlzString = rlzString;
        // A null access point throws NullPointerException from length(). Any length other than 2,
        // such as "ABC", throws IllegalArgumentException.
        if (accessPoint.length() != 2) {
            throw new IllegalArgumentException("Access point must be two characters.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RlzRecord)) {
            return false;
        }
        RlzRecord rlzRecord = (RlzRecord) obj;
        if (!CollectionUtils.equal(this.accessPoint, rlzRecord.accessPoint) || !CollectionUtils.equal(this.rlzString, rlzRecord.rlzString)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is computed as 31 times the access point hash plus the RLZ string hash, which
        // matches equals.
        return this.rlzString.hashCode() + (this.accessPoint.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "RLZ(accessPoint=" + this.accessPoint + ", rlzString=" + this.rlzString + ")";
    }
}
