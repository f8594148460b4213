/*
 * Gathers device and app facts, each read fresh on every call. A UUID kept in the
 * yw_union_sdk_uuid preferences also serves as the fallback when ANDROID_ID is missing; version
 * data comes from the package manager, with 0 or empty text when lookup fails; and the User-Agent
 * is escaped to printable ASCII.
 */
package com.yw.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.UUID;

/**
 * 设备信息工具，返回值会放进请求头，所以都不为null
 */
public class DeviceUtil {

    private static final String SP_NAME = "yw_union_sdk_uuid";

    /**
     * 获取设备Id：首次生成UUID并保存，之后一直使用该值
     *
     * @param context Context
     * @return String
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit blocks until the value is on disk, so the id survives a crash straight after.
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * 获取设备Id：ANDROID_ID，取不到时用getDeviceId
     *
     * @param context Context
     * @return String
     */
    public static String getNewDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getString may return null as well as empty text; both fall back to the stored UUID.
        if (TextUtils.isEmpty(androidId)) {
            return getDeviceId(context);
        }
        return androidId;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName also maps to empty text, so callers never get null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 获取游戏包版本，登录时由游戏传入并保存
     *
     * @param context Context
     * @return String
     */
    public static String getGamePackageVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Shares the UUID's preferences file; gives empty text until game_package_version is
        // stored.
        return preferences.getString("game_package_version", "");
    }

    /**
     * 获取User-Agent，非ASCII字符转成\\uXXXX，OkHttp请求头只接受ASCII
     *
     * @param context Context
     * @return String
     */
    public static String getUserAgent(Context context) {
        String userAgent;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Any exception falls back to the http.agent system property, which can itself be
            // null.
            userAgent = System.getProperty("http.agent");
        }
        if (userAgent == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests no extra package detail; on failure the null return lets callers
            // pick 0 or empty text.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
