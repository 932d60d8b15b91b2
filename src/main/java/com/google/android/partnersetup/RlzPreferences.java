package com.google.android.partnersetup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.google.android.gsf.Gservices;

public class RlzPreferences implements RlzPreferencesInterface {

  private static final String DEFAULT_GUID = null;
  private static final String DEFAULT_PID = null;
  private Context mContext;

  public RlzPreferences(Context context) {
    mContext = context;
  }

  // Preferences-related utility methods.
  /**
   * Encapsulates pulling the oem_mode value from the preferences
   * @return a boolean of the oem_mode setting
   */
  public boolean isOEMModeEnabled() {
    return getSharedPreferences().getBoolean("oem_mode", false);
  }

  /**
   * Sets the oem_mode preference
   * @param val a boolean of the value to be set.
   */
  public void setOEMMode(boolean val) {
    final SharedPreferences.Editor ed = getSharedPreferences().edit();
    ed.putBoolean("oem_mode", val);
    ed.apply();
  }

  /**
   * Gets the 50 character GUID
   * @return a string of the 50 character GUID
   */
  public String getDeviceGUID() {
    return getSharedPreferences().getString("guid", DEFAULT_GUID);
  }

  /**
   * Sets the 50 character GUID
   * @param val a String of the new GUID to set
   */
  public void setDeviceGUID(String val) {
    final SharedPreferences.Editor ed = getSharedPreferences().edit();
    ed.putString("guid", val);
    ed.apply();
  }

  /**
   * Gets the value of the partner ID value of the phone
   * @return a string of the partner ID value
   */
  public String getDevicePID() {
    return getSharedPreferences().getString("pid", DEFAULT_PID);
  }

  /**
   * Sets the value of the partner ID value for the phone
   * @param val a string value containing the partner ID
   */
  public void setDevicePID(String val) {
    final SharedPreferences.Editor ed = getSharedPreferences().edit();
    ed.putString("pid", val);
    ed.apply();
  }

  /**
   * Determines whether a phone activation ping has been sent out
   * for the device
   */
  public boolean isActivationPingPrepared() {
    return getSharedPreferences().getBoolean("activated", false);
  }

  /**
   * Controls whether to send an activation ping out or not.
   */
  public void setActivationPingPrepared(boolean val) {
    final SharedPreferences.Editor ed = getSharedPreferences().edit();
    ed.putBoolean("activated", val);
    ed.apply();
  }

  /**
   * Gets the scheduled alarm wake time
   * @return the scheduled wake time in milliseconds, or the current time
   * plus the ping interval if none is saved
   */
  public long getAlarmWakeTime() {
    return getSharedPreferences().getLong("waketime",
                     System.currentTimeMillis() +
                     getPingInterval() * 1000);
  }

  /**
   * Sets the scheduled alarm wake time in milliseconds
   * @param val the time of the alarm wake as a long
   */
  public void setAlarmWakeTime(long val) {
    final SharedPreferences.Editor ed = getSharedPreferences().edit();
    ed.putLong("waketime", val);
    ed.apply();
  }

  /**
   * Gets the backoff time of the phone
   * @return the backoff time of the phone
   */
  public int getBackoffTime() {
    return getSharedPreferences().getInt("backoff", 600);
  }

  /**
   * Sets the backoff time of the phone
   * @param val the backoff time of the phone
   */
  public void setBackoffTime(int val) {
    final SharedPreferences.Editor ed = getSharedPreferences().edit();
    ed.putInt("backoff", val);
    ed.apply();
  }

  /**
   * Resets the backoff time of the phone to the default value
   */
  @Override
  public void resetBackoffTime() {
    setBackoffTime(getInitialDelay());
  }

  /**
   * Doubles the backoff time of the phone
   */
  @Override
  public void doubleBackoffTime() {
    final int backoff = getBackoffTime();
    setBackoffTime(Math.min(backoff * 2,
                 getMaxRetryInterval()));
  }

  /**
   * @return This device's Google RLZ brand code.
   * Brand code is checked for in the following order:
   * - Gservices value rlz_brand_code
   * - system property ro.com.google.rlzbrandcode
   * If both of these are empty, then an empty string is returned.
   */
  @Override
  public String getBrandCode() {
    String brandCode = Gservices.getString(mContext.getContentResolver(),
                       "rlz_brand_code", null);
    if (TextUtils.isEmpty(brandCode)) {
      brandCode = SystemProperties.get(
          "ro.com.google.rlzbrandcode", "");
    }
    return brandCode;
  }

  public boolean isRlzEnabledGservices() {
    return Gservices.getBoolean(mContext.getContentResolver(),
                           "rlz_enabled", true);
  }

  /**
   * Returns whether RLZ is enabled on this device. RLZ is not enabled only if
   * one of these conditions is true:
   *
   *    The "rlz_enabled" Gservices is set to "false" OR
   *    The "oem_mode" setting is on in SharedPreferences OR
   *    There is no RLZ brand code available for this device
   *
   * Otherwise, RLZ is enabled.
   */
  @Override
  public boolean isRlzEnabled() {
    return !isOEMModeEnabled() &&
            isRlzEnabledGservices() &&
            !TextUtils.isEmpty(getBrandCode());
  }

  @Override
  public int getMaxTableSize() {
    return Gservices.getInt(mContext.getContentResolver(),
        "rlz_max_table_size",
        25);
  }

  @Override
  public int getPingInterval() {
    return Gservices.getInt(mContext.getContentResolver(),
        "rlz_ping_interval",
        604800);
  }

  public int getInitialDelay() {
    return Gservices.getInt(mContext
        .getContentResolver(),
        "rlz_initial_delay",
        600);
  }

  public int getMaxRetryInterval() {
    return Gservices.getInt(mContext.getContentResolver(),
        "rlz_max_retry_interval",
        604800);
  }

  @Override
  public int getDelayAfterEvent() {
    return Gservices.getInt(mContext.getContentResolver(),
        "rlz_delay_after_event",
        86400);
  }

  private SharedPreferences getSharedPreferences() {
    return mContext.getSharedPreferences("RLZ", Context.MODE_PRIVATE);
  }
}
