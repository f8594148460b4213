/*
 * Looks up per-channel settings in JSON maps from ChannelSDKUtils, keyed by the channel name that
 * ChannelSDKUtils.getChannel returns. getChannelClass reads a class name and loads it by
 * reflection, and isBugly reads a flag. Both give null or false when the map or the channel's
 * entry is missing.
 */
package com.ixlefen.commonsdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.L;

import org.json.JSONObject;

/**
 * 按渠道名从assets映射中取渠道配置
 */
public class ApiWraper {

    private static final String TAG = ApiWraper.class.getSimpleName();

    /**
     * 获取渠道类：ywgamechannels 中 CHANEL_NAME 对应的类
     *
     * @param activity Activity
     * @return 渠道类，没有配置或加载失败时为null
     */
    public static Class<?> getChannelClass(Activity activity) {
        JSONObject channels = ChannelSDKUtils.getChannelClassJson(activity);
        if (channels == null) {
            return null;
        }
        String className = channels.optString(ChannelSDKUtils.getChannel(activity));
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The class is only loaded, not instantiated; callers create the instance themselves.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            L.e(TAG, "channel class not found: " + className);
        }
        return null;
    }

    /**
     * 是否使用Bugly：ywbuglychannels 中 CHANEL_NAME 对应的值
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isBugly(Context context) {
        JSONObject channels = ChannelSDKUtils.getChannelBuglyJson(context);
        // optBoolean gives false when the key is missing or its value is not a boolean.
        return channels != null && channels.optBoolean(ChannelSDKUtils.getChannel(context));
    }
}
