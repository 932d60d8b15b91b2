package com.google.android.partnersetup;

public final class RlzProtocol$PingInfo {
    private RlzProtocol$PingInfo() {
    }

    /**
     * Null is accepted: the constant-first equals returns false, so null gets the unknown-property
     * label.
     */
    public static final int getResourceIdForEvent(String event) {
        if ("I".equals(event)) {
            return R.string.rlz_debug_event_type_activate;
        }
        if ("F".equals(event)) {
            return R.string.rlz_debug_event_type_first_search;
        }
        return R.string.rlz_debug_unknown_property;
    }

    /**
     * "I" gives 0 and "F" gives 1. Any other string, null included, also gives 0, so an
     * unrecognised event reads the same as "I".
     */
    public static final int rlzStatusOfChar(String event) {
        if ("I".equals(event)) {
            return 0;
        }
        if ("F".equals(event)) {
            return 1;
        }
        return 0;
    }

    public static class RLZ {
        private final String accessPoint;
        private final String rlzString;

        /**
         * Both fields are required, so equals, hashCode and getQueryString never meet null.
         */
        public RLZ(String accessPoint, String rlzString) {
            if (accessPoint == null || rlzString == null) {
                throw new IllegalArgumentException("Access point and RLZ cannot be null.");
            }
            this.accessPoint = accessPoint;
            this.rlzString = rlzString;
        }

        /**
         * Joins with a colon: access point "X1" and value "abc" give "X1:abc".
         */
        public String getQueryString() {
            return this.accessPoint + ":" + this.rlzString;
        }

        public String getAccessPoint() {
            return this.accessPoint;
        }

        public String getRlzString() {
            return this.rlzString;
        }

        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof RLZ)) {
                return false;
            }
            RLZ other = (RLZ) obj;
            if (this.accessPoint.equals(other.accessPoint)) {
                return this.rlzString.equals(other.rlzString);
            }
            return false;
        }

        /**
         * Agrees with equals, since equal fields always build the same query string.
         */
        public int hashCode() {
            return getQueryString().hashCode();
        }
    }

    public static class Event {
        private final String accessPoint;
        private final String eventType;

        public Event(String accessPoint, String eventType) {
            if (accessPoint == null || eventType == null) {
                throw new IllegalArgumentException("Access point and event cannot be null.");
            }
            this.accessPoint = accessPoint;
            this.eventType = eventType;
        }

        public String getQueryString() {
            // There is no separator, so "AB"+"C" and "A"+"BC" share a hash, but equals still tells
            // them apart by field.
            return this.accessPoint + this.eventType;
        }

        public String getAccessPoint() {
            return this.accessPoint;
        }

        public String getEventType() {
            return this.eventType;
        }

        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof Event)) {
                return false;
            }
            Event other = (Event) obj;
            if (this.accessPoint.equals(other.accessPoint)) {
                return this.eventType.equals(other.eventType);
            }
            return false;
        }

        public int hashCode() {
            return getQueryString().hashCode();
        }
    }
}
