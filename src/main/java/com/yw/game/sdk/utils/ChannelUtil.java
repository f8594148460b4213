package com.yw.game.sdk.utils;

import android.content.Context;

public class ChannelUtil {

    /**
     * 是否开放平台
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isADOfficial(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 60 || channelId == 61 || channelId == 62 || channelId == 63 || channelId == 40 || channelId == 71 || channelId == 73;
    }

    /**
     * 是否使用抖音SDK
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isBytedanceSDK(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 78;
    }

    public static boolean isHuaweiSDK(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 6;
    }

    /**
     * 是否使用快手SDK
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isKShouSDK(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 88;
    }

    /**
     * 是否需要渠道用户信息
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isNeedChannelUserInfo(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 13 || channelId == 30 || channelId == 37 || channelId == 58 || channelId == 85;
    }

    /**
     * 是否开放平台
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isOfficial(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 20 ||
                channelId == 52 ||
                channelId == 66 ||
                channelId == 67 ||
                channelId == 69 ||
                channelId == 70;

    }

    /**
     * 是否单机插件渠道
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isOfficialPluginChannel(Context context) {
        return false;
    }

    /**
     * 是否开放平台福利
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isOfficialWelfare(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 71 || channelId == 73;
    }

    /**
     * 是否开放平台福利2
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isOfficialWelfare2(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 73;
    }

    /**
     * 是否使用小奇SDK
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isXiaoQiSDK(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 58;
    }

    /**
     * 是否使用应用宝SDK
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isYSDK(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 5 ||
                channelId == 57 ||
                channelId == 68 ||
                channelId == 72;
    }

    /**
     * 是否为应用宝168渠道
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isYSDK168(Context context) {
        int channelId = ChannelSDKUtils.getChannelId(context);
        return channelId == 68;
    }
}
