package com.google.android.partnersetup;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs and helpers for the RLZ provider.
 */
public final class RlzProtocol {

  private RlzProtocol() {}

  /**
   * Defines the schema for the RLZ event table.
   */
  public static final class Events implements BaseColumns {

    private Events() {}

    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://com.google.android.partnersetup.rlzprovider/events");

    /**
     * Status 0 is pending and 1 is in progress. Any other value maps to the shared
     * unknown-property text.
     */
    public static final int getResourceIdForStatus(int status) {
      switch (status) {
        case 0:
          return R.string.rlz_debug_event_status_pending;
        case 1:
          return R.string.rlz_debug_event_status_in_progress;
        default:
          return R.string.rlz_debug_unknown_property;
      }
    }
  }

  /**
   * Defines the schema for the RLZ pings table.
   */
  public static final class Pings implements BaseColumns {

    private Pings() {}

    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://com.google.android.partnersetup.rlzprovider/pings");
  }

  /**
   * Defines the schema for the RLZ apps table.
   */
  public static final class Apps implements BaseColumns {

    private Apps() {}

    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://com.google.android.partnersetup.rlzprovider/apps");

    /**
     * The content:// style URL of the RLZ app provider.
     */
    public static final Uri RLZ_CONTENT_URI =
        Uri.parse("content://com.google.android.partnersetup.rlzappprovider");

    /**
     * Resolves the resource id of a text for an application status.
     */
    public static final int getResourceIdForStatus(int value) {
      switch(value) {
        case 0:
          return R.string.rlz_debug_app_status_activated;
        case 1:
          return R.string.rlz_debug_app_status_first_search_performed;
        default:
          return R.string.rlz_debug_unknown_property;
      }
    }
  }

  /** Helpers for RLZ event types, and the RLZ and event value types. */
  public static final class PingInfo {

    private PingInfo() {};

    public static final int rlzStatusOfChar(String event) {
      // The constant is compared first so that a null event falls through instead of throwing.
      if("I".equals(event)) {
        return 0;
      } else if("F".equals(event)) {
        return 1;
      }
      // Any value other than "I" or "F", including null, also yields status 0, the same as "I".
      return 0;
    }

    public static final int getResourceIdForEvent(String event) {
      if("I".equals(event)) {
        return R.string.rlz_debug_event_type_activate;
      } else if("F".equals(event)) {
        return R.string.rlz_debug_event_type_first_search;
      }
      return R.string.rlz_debug_unknown_property;
    }

    /**
     * An RLZ event: an access point paired with an event type.
     */
    public static class Event {
      private final String accessPoint;
      private final String event;

      public Event(String accessPoint, String event) {
        // Both fields are non-null from here on, so equals and hashCode can dereference them
        // without checks.
        if (accessPoint == null || event == null) {
          throw new IllegalArgumentException("Access point and event cannot be null.");
        }
        this.accessPoint = accessPoint;
        this.event = event;
      }

      public String getQueryString() {
        // No separator is used: access point "A1" with event "I" gives "A1I".
        return accessPoint + event;
      }

      public String getAccessPoint() {
        return accessPoint;
      }

      public String getEventType() {
        return event;
      }

      @Override
      public boolean equals(Object o) {
        if (o == null)  return false;
        if (!(o instanceof Event)) return false;

        Event other = (Event) o;
        return this.accessPoint.equals(other.accessPoint) && this.event.equals(other.event);
      }

      @Override
      public int hashCode() {
        // Equal events always build the same query string, so equal objects hash alike. Different
        // pairs such as ("ab", "c") and ("a", "bc") share a hash, but equals still tells them
        // apart.
        return getQueryString().hashCode();
      }
    }

    /**
     * An RLZ string paired with its access point.
     */
    public static class RLZ {
      private final String accessPoint;
      private final String rlzString;

      public RLZ(String accessPoint, String rlzString) {
        if (accessPoint == null || rlzString == null) {
          throw new IllegalArgumentException("Access point and RLZ cannot be null.");
        }
        this.accessPoint = accessPoint;
        this.rlzString = rlzString;
      }

      public String getQueryString() {
        // A colon separates the parts: "A1" with RLZ "xyz" gives "A1:xyz".
        return accessPoint + ":" + rlzString;
      }

      public String getAccessPoint() {
        return accessPoint;
      }

      public String getRlzString() {
        return rlzString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == null)  return false;
        if (!(o instanceof RLZ)) return false;

        RLZ other = (RLZ) o;
        return this.accessPoint.equals(other.accessPoint) && this.rlzString.equals(other.rlzString);
      }

      @Override
      public int hashCode() {
        // Equal RLZ objects always produce the same query string, which keeps hashCode consistent
        // with equals.
        return getQueryString().hashCode();
      }
    }
  }
}
