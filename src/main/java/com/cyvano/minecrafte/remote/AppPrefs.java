/*
 * Static wrappers that save and read app settings through PrefsHelper, each bound to a fixed key:
 * per-post like flags, ad unit ids, link values and an install count. A save and its matching read
 * only meet through the same key string, so both sides must change together. Most string getters
 * fall back to their own key text when nothing is stored.
 */
package com.cyvano.minecrafte.remote;

import android.content.Context;

import lib.common.core.util.PrefsHelper;

public class AppPrefs {

  /**
   * Each post gets its own key by appending its id to "like". Post "42" is stored under "like42",
   * and a null id gives "likenull".
   */
  public static void saveLike(String postId, Context c, boolean isLike) {
    PrefsHelper.save("like" + postId, isLike, c);
  }

  /**
   * Returns false for any post that was never saved.
   */
  public static boolean isLiked(String postId, Context c) {
    return PrefsHelper.getBoolean("like" + postId, c, false);
  }

  public static void saveApkId(Context c, String adsId) {
    PrefsHelper.save("id_app_apk", adsId, c);
  }

  public static void saveOneSignalId(Context c, String adsId) {
    PrefsHelper.save("id_onesignal", adsId, c);
  }

  public static void saveTimeCheck(Context c, long time) {
    PrefsHelper.save("time_check", time, c);
  }

  public static void saveLinkApk(Context c, String adsId) {
    PrefsHelper.save("link_apk", adsId, c);
  }

  /**
   * Stored under the spelling "intall". getInstallCount reads that same spelling, so renaming one
   * side alone loses the stored count.
   */
  public static void saveInstallCount(Context c, int count) {
    PrefsHelper.save("intall", count, c);
  }

  public static void saveLinkShow(Context c, String adsId) {
    PrefsHelper.save("link_show", adsId, c);
  }

  /**
   * The four admob setters and getters share these key strings. Each getter's default equals its
   * key, so an unset value returns the key text itself.
   */
  public static void saveAdmobAppId(Context c, String adsId) {
    PrefsHelper.save("ca-app-pub-0000000000000000~0000000000", adsId, c);
  }

  public static void saveBannerAdmob(Context c, String adsId) {
    PrefsHelper.save("ca-app-pub-0000000000000000/0000000001", adsId, c);
  }

  public static void saveFullAdmob(Context c, String adsId) {
    PrefsHelper.save("ca-app-pub-0000000000000000/0000000002", adsId, c);
  }

  public static void saveVideoAdmob(Context c, String adsId) {
    PrefsHelper.save("ca-app-pub-0000000000000000/0000000003", adsId, c);
  }

  public static void saveAppIdFan(Context c, String adsId) {
    PrefsHelper.save("app_id_fan", adsId, c);
  }

  public static void saveBannerFan(Context c, String adsId) {
    PrefsHelper.save("banner_fan", adsId, c);
  }

  public static void saveFullFan(Context c, String adsId) {
    PrefsHelper.save("full_fan", adsId, c);
  }

  public static void saveVideoFan(Context c, String adsId) {
    PrefsHelper.save("video_fan", adsId, c);
  }

  public static String getTypeCatId(Context context) {
    // Returns the text "TYPE_CAT_ID" when nothing is stored under that key.
    return PrefsHelper.getString("TYPE_CAT_ID", context, "TYPE_CAT_ID");
  }

  public static String getAdmobAppId(Context context) {
    return PrefsHelper.getString("ca-app-pub-0000000000000000~0000000000", context, "ca-app-pub-0000000000000000~0000000000");
  }

  public static String getBannerAdmob(Context context) {
    return PrefsHelper.getString("ca-app-pub-0000000000000000/0000000001", context, "ca-app-pub-0000000000000000/0000000001");
  }

  public static String getFullAdmob(Context context) {
    return PrefsHelper.getString("ca-app-pub-0000000000000000/0000000002", context, "ca-app-pub-0000000000000000/0000000002");
  }

  public static String getVideoAdmob(Context context) {
    return PrefsHelper.getString("ca-app-pub-0000000000000000/0000000003", context, "ca-app-pub-0000000000000000/0000000003");
  }

  public static String getBannerFan(Context context) {
    return PrefsHelper.getString("banner_fan", context, "banner_fan");
  }

  public static String getFullFan(Context context) {
    return PrefsHelper.getString("full_fan", context, "full_fan");
  }

  public static String getVideoFan(Context context) {
    return PrefsHelper.getString("video_fan", context, "video_fan");
  }

  public static String getOneSignalId(Context context) {
    return PrefsHelper.getString("id_onesignal", context, "id_onesignal");
  }

  public static int getInstallCount(Context context) {
    // Returns 0 until a count has been saved.
    return PrefsHelper.getInt("intall", context, 0);
  }

  public static String getLinkShow(Context context) {
    // Unlike the other string getters, this defaults to an empty string, so callers can test for
    // emptiness instead of comparing with the key.
    return PrefsHelper.getString("link_show", context, "");
  }
}
