/*
 * Gathers per-date ModelStat records together with device and SDK identity fields into one report
 * that can be written to JSON and rebuilt from it. Stats are keyed by their date string, so
 * addStat replaces any earlier stat for the same date and getCurrentStat looks one up by date. The
 * report time starts at zero and is filled lazily from the app's first install time on the first
 * getReportTime call. After that, setNewReportTime moves it forward in whole hours toward the
 * current time.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelEventsStatistics implements Serializable {

  private static final String LOG_TAG = ModelEventsStatistics.class.getSimpleName();
  private static final long serialVersionUID = 1L;

  /**
   * Map from date string to that date's stat. The constructor creates an empty HashMap, but
   * setStats may replace it with null, after which addStat ignores its input.
   */
  private Map<String, ModelStat> stats;
  private String sdkVersion;
  private String sdkComparableVersion;
  private String deviceOS;
  private String apiKey;
  private String appPackageId;
  private String deviceId;
  /**
   * Epoch milliseconds; 0 means not yet set and triggers the install-time default in
   * getReportTime.
   */
  private long reportTime;

  public Map<String, ModelStat> getStats() {
    return stats;
  }

  public void setStats(Map<String, ModelStat> stats) {
    this.stats = stats;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  public String getSdkComparableVersion() {
    return sdkComparableVersion;
  }

  public void setSdkComparableVersion(String sdkComparableVersion) {
    this.sdkComparableVersion = sdkComparableVersion;
  }

  public String getDeviceOS() {
    return deviceOS;
  }

  public void setDeviceOS(String deviceOS) {
    this.deviceOS = deviceOS;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getAppPackageId() {
    return appPackageId;
  }

  public void setAppPackageId(String appPackageId) {
    this.appPackageId = appPackageId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * The Context is used only while reportTime is still 0; later calls return the stored value
   * unchanged.
   */
  public long getReportTime(Context context) {
    if (reportTime == 0) {
      reportTime = UtilsData.getAppFirstInstallTime(context);
    }
    return reportTime;
  }

  public void setReportTime(long reportTime) {
    this.reportTime = reportTime;
  }

  public ModelEventsStatistics() {
    stats = new HashMap<>();
  }

  /**
   * Overwrites any existing entry with the same date, so at most one stat per date is kept.
   */
  public void addStat(ModelStat stat) {
    if (stats == null || UtilsGeneral.isEmpty(stat)) return;
    stats.put(stat.getDate(), stat);
  }

  public ModelStat getCurrentStat(String date) {
    ModelStat retVal = null;
    if (UtilsGeneral.isEmpty(stats) || TextUtils.isEmpty(date)) return retVal;

    retVal = stats.get(date);
    return retVal;
  }

  /**
   * Adds the whole hours elapsed since reportTime, dropping the fraction. For example, a
   * difference of 5.7 hours adds 5 hours (18,000,000 ms) and leaves the sub-hour remainder for a
   * later call. It reads the field directly, not getReportTime, so a value of 0 is measured from
   * epoch zero.
   */
  public void setNewReportTime() {
    double hours = UtilsFormat.getTimeDifference(reportTime, UtilsFormat
        .getUtcEpochTimeInMilliseconds(), UtilsFormat.TimeType.HOURS);
    reportTime = reportTime + TimeUnit.HOURS.toMillis((long) hours);
  }

  /**
   * Each stat becomes a one-key object {date: statObject} inside the stats array, and stats whose
   * JSON fails the validity check are dropped. A JSONException is printed, and whatever was filled
   * in so far is still returned.
   */
  public String toJson() {
    JSONObject jo = new JSONObject();

    try {
      JSONArray statsJA = new JSONArray();
      for (Map.Entry<String, ModelStat> entry : stats.entrySet()) {
        String key = entry.getKey();
        ModelStat stat = entry.getValue();
        if (UtilsJSON.isJSONObjectValid(stat.toJson())) {
          JSONObject statJO = new JSONObject();
          statJO.put(key, new JSONObject(stat.toJson()));
          statsJA.put(statJO);
        }
      }
      jo.accumulate("stats", statsJA);
      jo.accumulate("sdk_version", sdkVersion);
      jo.accumulate("sdk_comparable_version",
          sdkComparableVersion);
      jo.accumulate("device_os", deviceOS);
      jo.accumulate("api_key", apiKey);
      jo.accumulate("app_package_id", appPackageId);
      jo.accumulate("device_id", deviceId);
      jo.accumulate("report_time", reportTime);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jo.toString();
  }

  /**
   * Reads the layout toJson writes. Every top-level key is read with a throwing getter, so a
   * missing one raises JSONException. That exception is printed and leaves a partly filled
   * instance rather than null; only empty input returns null.
   */
  public static ModelEventsStatistics fromJson(String json) {
    ModelEventsStatistics retVal = null;

    try {
      if (TextUtils.isEmpty(json)) return retVal;

      retVal = new ModelEventsStatistics();
      JSONObject jo = new JSONObject(json);
      Map<String, ModelStat> stats = new HashMap<>();
      JSONArray statsJA = jo.getJSONArray("stats");
      if (!UtilsGeneral.isEmpty(statsJA)) {
        for (int i = 0; i < statsJA.length(); i++) {
          if (UtilsJSON.isJSONObjectValid(statsJA.getString(i))) {
            JSONObject statJO = new JSONObject(statsJA.getString(i));
            Iterator<String> iter = statJO.keys();
            while (iter.hasNext()) {
              String key = iter.next();
              // Each key of an array element is the date, so it is set on the parsed stat
              // explicitly and used as the map key.
              String value = statJO.getString(key);
              ModelStat stat = ModelStat.fromJson(value);
              stat.setDate(key);
              stats.put(key, stat);
            }
          }
        }
      }
      retVal.setStats(stats);
      retVal.setSdkVersion(jo.getString("sdk_version"));
      retVal.setSdkComparableVersion(jo.getString("sdk_comparable_version"));
      retVal.setDeviceOS(jo.getString("device_os"));
      retVal.setApiKey(jo.getString("api_key"));
      retVal.setAppPackageId(jo.getString("app_package_id"));
      retVal.setDeviceId(jo.getString("device_id"));
      retVal.setReportTime(jo.getLong("report_time"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return retVal;
  }

}
