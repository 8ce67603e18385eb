/*
 * String constants naming ad-related fields, from type and app id to banner, full, video, and APK
 * id and link.
 */
package com.cyvano.minecrafte.keys;

public class AdKeys {
    public static String typeKey = "type";
    public static String appIdKey = "app_id";
    public static String bannerKey = "banner";
    public static String fullKey = "full";
    public static String videoKey = "video";
    public static String appApkIdKey = "id_app_apk";
    public static String appApkLinkKey = "link_apk";
}
