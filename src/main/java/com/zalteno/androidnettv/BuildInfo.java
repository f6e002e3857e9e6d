/*
 * Fixed constants for a release build. SplashTvActivity compares versionCode with the stored
 * latestVersionCode to decide whether to open UpdateActivity.
 */
package com.zalteno.androidnettv;

public final class BuildInfo {
    public final static boolean debug = false;
    public final static String applicationId = "com.zalteno.androidnettv";
    public final static String buildType = "release";
    public final static String flavor = "";
    public final static int versionCode = 30;
    public final static String versionName = "4.6";
    public final static String appPackage = "com.zalteno.androidnettv";
    public static final String certificateSha1First = "3D:E4:E3:C4:14:5B:42:52:5A:29:07:E6:6E:1A:B7:95:A5:6E:BA:EB";
    public static final String certificateSha1Second = "EA:32:78:87:BF:88:8F:AD:C9:88:81:09:9A:31:69:F7:BE:E9:91:CE";
}
