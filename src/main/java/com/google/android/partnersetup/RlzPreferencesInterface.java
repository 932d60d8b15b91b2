package com.google.android.partnersetup;

public interface RlzPreferencesInterface {

  /**
   * Returns the maximal size of the RLZ accesspoints table.
   */
  int getMaxTableSize();

  /**
   * Sets the device generated unique id.
   */
  void setDeviceGUID(String deviceGUID);

  String getDeviceGUID();

  /*
   * Sets the device generated PID.
   */
  void setDevicePID(String devicePID);

  String getDevicePID();

  /**
   * Returns the Brand Code.
   */
  String getBrandCode();

  /**
   * Returns the delay after an event.
   */
  int getDelayAfterEvent();

  /**
   * Returns the ping interval.
   */
  int getPingInterval();

  /**
   * Returns true if the activation ping has been prepared.
   */
  boolean isActivationPingPrepared();

  /**
   * Sets the flag read back by isActivationPingPrepared.
   */
  void setActivationPingPrepared(boolean isPrepared);

  /**
   * Return the value for an exponential backoff.
   */
  int getBackoffTime();

  /**
   * Counterpart of doubleBackoffTime, used to restart the exponential backoff.
   */
  void resetBackoffTime();

  /**
   * Doubles the backoff time.
   */
  void doubleBackoffTime();

  /**
   * Returns the absolute wake time for AlarmManager.
   */
  long getAlarmWakeTime();

  /**
   * Takes an absolute time in milliseconds, the same kind of value getAlarmWakeTime returns for
   * AlarmManager.
   */
  void setAlarmWakeTime(long alarmWakeTimeMs);

  /**
   * Returns whether RLZ is enabled.
   */
  boolean isRlzEnabled();
}
