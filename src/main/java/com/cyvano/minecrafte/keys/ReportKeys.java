/*
 * String constants naming report fields: uid, country, app and package name, version and time.
 */
package com.cyvano.minecrafte.keys;

public class ReportKeys {
    public static String uidKey = "uid";
    public static String countryKey = "country";
    public static String appNameKey = "app_name";
    public static String packageNameKey = "package_name";
    public static String versionKey = "version";
    public static String timeKey = "time";
}
