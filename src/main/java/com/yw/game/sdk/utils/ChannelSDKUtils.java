/*
 * Gathers channel settings from several sources and keeps process-wide SDK helpers in static
 * state. Channel name, WeChat values and orientation come from manifest meta-data through Utils,
 * mapping tables and app info from asset JSON, game parameters from a raw resource, and a saved
 * channel id from SharedPreferences; channel ids come from passing the channel name to ChannelMap.
 * The exit and logout callbacks are static fields shared by every caller. Other helpers build
 * result JSON, request signatures and nonces, and show an exit confirmation dialog on the UI
 * thread.
 */
package com.yw.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yw.game.sdk.callback.OnChannelExitCallback;
import com.yw.game.sdk.callback.OnChannelLogoutCallback;
import com.yw.game.sdk.consts.BuglyChannelMap;
import com.yw.game.sdk.consts.ChannelMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道相关数据获取器
 *
 */
public class ChannelSDKUtils {

    private static final String TAG = ChannelSDKUtils.class.getSimpleName();

    private ChannelSDKUtils() {
        // Throwing here also blocks creation through reflection, keeping the class static-only.
        throw new UnsupportedOperationException("Cannot initialize this class.");
    }

    // 退出接口回调
    private static OnChannelExitCallback mOnChannelExitCallback;
    // 登出接口回调
    private static OnChannelLogoutCallback mOnChannelLogoutCallback;

    /**
     * 生成结果信息
     *
     * @param resultCode 结果码
     * @param resultDesc 结果描述
     * @return String
     */
    public static String generateResultMsg(int resultCode, String resultDesc) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("resultCode", resultCode);
            // Code 6003 always gets the fixed network-error text and ignores resultDesc; (0, "ok")
            // gives {"resultCode":0,"resultDesc":"ok"}. A null resultDesc makes org.json drop the
            // key rather than store null.
            if (resultCode == 6003) {
                resultJson.put("resultDesc", "网络异常，请稍后重试...");
            } else {
                resultJson.put("resultDesc", resultDesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    /**
     * 获取渠道Bugly TagId
     *
     * @param context Context
     * @return int
     */
    public static int getBuglyChannelTagId(Context context) {
        BuglyChannelMap buglyChannelMap = new BuglyChannelMap();
        // The tag id is whatever BuglyChannelMap.get returns for the manifest channel name; a new
        // map is made on every call.
        return buglyChannelMap.get(getChannel(context));
    }

    /**
     * 获取渠道名称
     *
     * @param activity Activity
     * @return String
     */
    public static String getChannel(Activity activity) {
        // Both getChannel overloads read the same meta-data key, so they return the same name
        // within one app.
        return Utils.getMetaString(activity, "CHANEL_NAME");
    }

    /**
     * 获取渠道名称
     *
     * @param context Context
     * @return String
     */
    public static String getChannel(Context context) {
        return Utils.getMetaString(context, "CHANEL_NAME");
    }

    /**
     * 获取渠道Bugly映射json
     *
     * @param context Context
     * @return JSONObject
     */
    public static JSONObject getChannelBuglyJson(Context context) {
        return Utils.getAssetsJson(context, "ywbuglychannels");
    }

    /**
     * 获取渠道Class映射json
     *
     * @param context Context
     * @return JSONObject
     */
    public static JSONObject getChannelClassJson(Context context) {
        return Utils.getAssetsJson(context, "ywgamechannels");
    }

    /**
     * 获取渠道游戏信息
     *
     * @param context Context
     * @return JSONObject
     */
    public static JSONObject getChannelGameInfo(Context context) {
        String text = Utils.getRawString(context, "channel_params");
        // Starting from an empty object means a missing resource or malformed JSON still yields an
        // empty JSONObject, never null.
        JSONObject channelGameInfo = new JSONObject();
        if (!TextUtils.isEmpty(text)) {
            try {
                channelGameInfo = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channelGameInfo;
    }

    /**
     * 获取渠道Id
     *
     * @param activity Activity
     * @return int
     */
    public static int getChannelId(Activity activity) {
        ChannelMap channelMap = new ChannelMap();
        return channelMap.get(getChannel(activity));
    }

    /**
     * 获取渠道Id
     *
     * @param context Context
     * @return int
     */
    public static int getChannelId(Context context) {
        ChannelMap channelMap = new ChannelMap();
        return channelMap.get(getChannel(context));
    }

    public static boolean getIsScreenLandscape(Activity activity) {
        return Utils.getMetaBoolean(activity, "login_orientation_landscape");
    }

    /**
     * 获取退出回调
     *
     * @return OnChannelExitCallback
     */
    public static OnChannelExitCallback getOnChannelExitCallback() {
        // Returns null until setOnChannelExitCallback is called.
        return mOnChannelExitCallback;
    }

    /**
     * 获取登出回调
     *
     * @return OnChannelLogoutCallback
     */
    public static OnChannelLogoutCallback getOnChannelLogoutCallback() {
        return mOnChannelLogoutCallback;
    }

    public static String getParamSign(String paramSign, long time) {
        // The time is appended in decimal: paramSign "abc" with time 1700 hashes "abc1700"
        // followed by the fixed suffix, and the MD5 hex is then lower-cased.
        String input = paramSign + time + "YOUR_SIGN_SALT";
        return EncryptUtils.encryptMD5ToString(input).toLowerCase();
    }

    /**
     * 获取8位随机数
     *
     * @return String
     */
    public static String getRamdomNonce() {
        String result = "";
        for (int i = 0; i < 8; i++) {
            // Each pass appends one digit from 0 to 9, so the result is always eight characters
            // and may start with zero, such as "04718263".
            result += String.valueOf((int) (Math.random() * 10));
        }
        return result;
    }

    public static int getSubChannelId(Context context) {
        // Lookup order: a positive id saved under config_channel_id wins, then subChannelId from
        // the app-info asset, then the manifest channel id. The empty default makes parseInt
        // throw, which is caught and leaves 0, so a missing, non-numeric, zero or negative saved
        // value all fall through.
        SharedPreferences spLogin = context.getSharedPreferences("yw_union_sdk_uuid", Context.MODE_PRIVATE);
        String configChannelId = spLogin.getString("config_channel_id", "");
        int channelId = 0;
        try {
            channelId = Integer.parseInt(configChannelId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (channelId > 0) {
            return channelId;
        }

        JSONObject appInfo = getYWAppInfoJson(context);
        if (appInfo != null) {
            // optInt returns the channel id when the key is missing or not a number.
            return appInfo.optInt("subChannelId", getChannelId(context));
        }
        return getChannelId(context);
    }

    public static int getSubChannelId(Activity activity) {
        if (activity == null) {
            // A null activity yields -1 without touching preferences or assets.
            return -1;
        }

        int channelId = getSubChannelId(activity.getApplicationContext());

        Log.d(TAG, "getSubChannelId is " + channelId);
        return channelId;
    }

    public static String getUnionSDKVersion() {
        return "RC2.0";
    }

    /**
     * 获取渠道微信AppId
     *
     * @param context Context
     * @return String
     */
    public static String getWeChatAppId(Context context) {
        return Utils.getMetaString(context, "wechat_appid");
    }

    /**
     * 获取渠道微信AppSecret
     *
     * @param context Context
     * @return String
     */
    public static String getWeChatAppSecret(Context context) {
        return Utils.getMetaString(context, "wechat_appsecret");
    }

    public static JSONObject getYWAppInfoJson(Context context) {
        return Utils.getAssetsJson(context, "ywunioninfo");
    }

    /**
     * 设置渠道退出回调
     *
     * @param onChannelExitCallback OnChannelExitCallback
     */
    public static void setOnChannelExitCallback(OnChannelExitCallback onChannelExitCallback) {
        // Replaces any earlier callback; passing null clears it.
        mOnChannelExitCallback = onChannelExitCallback;
    }

    /**
     * 设置渠道登出回调
     *
     * @param onChannelLogoutCallback OnChannelLogoutCallback
     */
    public static void setOnChannelLogoutCallback(OnChannelLogoutCallback onChannelLogoutCallback) {
        mOnChannelLogoutCallback = onChannelLogoutCallback;
    }

    /**
     * 弹出退出框
     *
     * @param activity   Activity
     * @param onComplete OnExitCallback
     */
    public static void showExitDialog(final Activity activity,
                                      final OnExitCallback onComplete) {

        // Posting to the UI thread lets callers use this from any thread, since the dialog has to
        // be built and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("退出游戏确认");
                // Cancelable, so the Back key closes the dialog without calling onComplete.
                builder.setCancelable(true);
                builder.setMessage("即将退出游戏，请确认！");
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton("退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // onComplete runs before dismiss, so it executes while the dialog
                                // is still showing.
                                onComplete.onComplete();
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * 退出回调
     *
     */
    public interface OnExitCallback {
        /**
         * 确认退出回调
         */
        void onComplete();
    }
}
