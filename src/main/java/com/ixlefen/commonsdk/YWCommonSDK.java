/*
 * Singleton bridge that implements IYWSDKProvider: init runs a chain of asynchronous steps and
 * every other call is forwarded to YWChannelProvider.getInstance(activity). init checks the
 * network, then sets up logging, API config, YWQimeiProvider and the error reporter, and stores
 * gameId. It then starts the oaid certificate fetch without waiting and goes on to ad config,
 * server time, channel initAhead and finally game info. Each step moves on from its callback, so
 * the order is fixed. The game-info reply fills isOnline, limitTime, hasDelete and the
 * announcement text. Init failures are reported as code 8001 through the static eventHandler, so
 * setEventHandler must be called before init.
 */
package com.ixlefen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.api.ApiWraper;
import com.ixlefen.commonsdk.api.YWChannelProvider;
import com.ixlefen.commonsdk.bugly.BuglyReport;
import com.ixlefen.commonsdk.callback.OnCommonCallbackJson;
import com.ixlefen.commonsdk.callback.OnCommonSDKInitCallback;
import com.ixlefen.commonsdk.callback.OnQueryServerTimeCallback;
import com.ixlefen.commonsdk.tasks.YWCommonSDKTask;
import com.ixlefen.union.sdk.ad.YWAdvertisementProvider;
import com.yw.game.sdk.IYWSDKProvider;
import com.yw.game.sdk.callback.OnGameVIPCallback;
import com.yw.game.sdk.callback.OnGetBalanceCallback;
import com.yw.game.sdk.callback.OnProductStatusCallback;
import com.yw.game.sdk.callback.OnRealNameCallback;
import com.yw.game.sdk.callback.OnShareCallback;
import com.yw.game.sdk.http.ApiConfig;
import com.yw.game.sdk.http.IYWReqCallback;
import com.yw.game.sdk.oaid.YWOAidProvider;
import com.yw.game.sdk.qimei.YWQimeiProvider;
import com.yw.game.sdk.share.YWShareData;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.DeviceUtil;
import com.yw.game.sdk.utils.L;
import com.yw.game.sdk.utils.NetUtils;
import com.yw.game.sdk.utils.SPUtils;
import com.yw.game.sdk.utils.ToastUtil;
import com.yw.game.sdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YWCommonSDK implements IYWSDKProvider {


    /**
     * Result of YWChannelProvider.initAhead: onSuccess continues to doInitSDK, while onFailed ends
     * init with 8001.
     */
    public interface OnChannelInitAhead {
        void onSuccess(String msg);
        void onFailed(String msg);
    }


    private static final String TAG = YWCommonSDK.class.getSimpleName();
    /**
     * Taken from config "timeInterval" in doInitSDK; it stays at the long default 0 until that
     * reply arrives.
     */
    public long limitTime;
    private static YWCommonSDK ywCommonSDK;

    /**
     * Becomes true when config "online" is non-zero, so 1 or 2 give true while 0 or a missing key
     * give false, because optInt returns 0.
     */
    private static boolean isOnline = false;
    /**
     * Raw value of config "hasDelete"; hasDelete() reports true only for exactly 1, so 2 counts as
     * false.
     */
    private int hasDelete;

    /**
     * Static and shared with getEventHandler; onDestroy clears it, so a handler has to be set
     * again before another init.
     */
    private static IYWEventHandler eventHandler;

    /**
     * Filled from message "content" in the game-info reply.
     */
    private static String announcementContent = "";

    /**
     * -1 means no server time has been received; after a reply it holds milliseconds.
     */
    private long serverTime = -1;//服务器时间

    /**
     * Creates the instance on first call and returns that same instance on every later call.
     */
    public static YWCommonSDK getInstance() {
        if (ywCommonSDK == null) {
            ywCommonSDK = new YWCommonSDK();
        }
        return ywCommonSDK;
    }

    public static IYWEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(IYWEventHandler handler) {
        eventHandler = handler;
    }

    @Override
    public void init(final Activity activity, final JSONObject object) {
        L.e(TAG, "Init YWCommon SDK.");
        // With no connection it shows a toast and returns before any setup or request, so
        // eventHandler gets no init result in this case.
        if (!NetUtils.isConnected(activity)) {
            ToastUtil.showLong(activity, "请检查网络！");
            return;
        }
        // Logging and API config are set up here, before any of the requests made later in the
        // chain.
        L.init(activity);
        ApiConfig.init(activity);

        YWQimeiProvider.getInstance().init(activity.getApplication());
        BuglyReport.getInstance().init(activity);
        // The device id becomes the crash-report user id, so reports can be matched to a device
        // before any login.
        BuglyReport.getInstance().setUserID(DeviceUtil.getDeviceId(activity));
        // A missing "gameId" key stores optString's default rather than null.
        YWCommonApplication.setGameId(object.optString("gameId"));
        // oaid init
        initOaid(activity);

        //广告初始化
         getAdConfig(activity,object);
    }

    /**
     * 查询服务器时间，之后初始化渠道
     */
    private void getServerTime(final Activity activity, final JSONObject object) {
        // Both outcomes go on to doInit, so a failed time query never blocks init; in that case
        // serverTime keeps -1.
        YWCommonSDKTask.getInstance().getServerTime(activity, new OnQueryServerTimeCallback() {
            @Override
            public void onSuccess(String time) {
                // The reply is a decimal count of seconds and is scaled to milliseconds, e.g.
                // "120" becomes 120000. It is written both to Utils and to serverTime.
                Utils.setServerTime((Long.valueOf(time)) * 1000);
                serverTime = (Long.valueOf(time)) * 1000;
                doInit(activity, object);
            }

            @Override
            public void onError(int errorCode, String msg) {
                doInit(activity, object);
            }
        });
    }

    private void getAdConfig(final Activity activity, final JSONObject object){
        // Both branches go on to getServerTime, so a failed ad config is only logged and does not
        // stop init.
        YWCommonSDKTask.getInstance().adInitConfig(activity, new OnCommonCallbackJson() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG,"adInfo 返回值 "+result);
                if (result != null){
                    String channel = result.optString("channel");
                    result.optString("configChannel");
                    // The channel is saved only when no id is stored yet, so the first value
                    // received stays for later launches; commit writes it synchronously.
                    SharedPreferences preferences = activity.getSharedPreferences("yw_union_sdk_uuid",Context.MODE_PRIVATE);
                    String id = preferences.getString("config_channel_id","");
                    if (TextUtils.isEmpty(id)){
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("config_channel_id",channel);
                        editor.commit();
                    }
                }

                getServerTime(activity, object);
            }

            @Override
            public void onError(int code, String msg) {
                getServerTime(activity, object);
                Log.e(TAG,"getAdConfig 返回值 "+code+" "+msg);

            }
        });
    }



    private void doInit(final Activity activity, final JSONObject object) {
        // doInitSDK runs only after the channel's initAhead succeeds; on failure init ends here
        // with 8001.
        YWChannelProvider.getInstance(activity).initAhead(activity, new OnChannelInitAhead() {
            @Override
            public void onSuccess(String msg) {
                doInitSDK(activity, object);
            }

            @Override
            public void onFailed(String msg) {
                if (eventHandler != null) {
                    eventHandler.onInitComplete(8001, "channel init failed");
                }
            }
        });


    }

    private void doInitSDK(final Activity activity, final JSONObject object) {
        YWCommonSDKTask.getInstance().getGameInfo(activity, object, new OnCommonSDKInitCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                L.d(TAG, "getGameInfo() onSuccess.");
                if (result != null) {
                    try {
                        // Both objects are read before any field is assigned, so a missing
                        // "config" or "message" key changes no state and goes straight to the
                        // catch as 8001.
                        JSONObject configJsonObject = result.getJSONObject("config");
                        JSONObject messageJsonObject = result.getJSONObject("message");
                        // e.g. "online": 3 gives true, and 0 gives false.
                        isOnline = configJsonObject.optInt("online") == 0 ? false : true;
                        limitTime = configJsonObject.optLong("timeInterval");
                        hasDelete = configJsonObject.optInt("hasDelete");
                        announcementContent = messageJsonObject.optString("content");
                        // The channel provider is initialized only after the config values above
                        // are stored, with a null extension.
                        YWChannelProvider.getInstance(activity).init(activity, null);
                        String adParamStr = result.optString("ad");
                        L.e(TAG, "adParamStr:" + adParamStr);
                        // The ad provider starts only when the reply has a non-empty "ad" string,
                        // which is passed to it unparsed.
                        if (!TextUtils.isEmpty(adParamStr)) {
                            YWAdvertisementProvider.getInstance().init(activity, adParamStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (eventHandler != null) {
                            eventHandler.onInitComplete(8001, e.toString());
                        }
                    }
                } else {
                    if (eventHandler != null) {
                        eventHandler.onInitComplete(8001, "response is null");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                L.e(TAG, "onError(), msg:" + msg);
                // The error code and message are joined into one text by
                // ChannelSDKUtils.generateResultMsg, and the code passed on is always 8001.
                if (eventHandler != null) {
                    eventHandler
                            .onInitComplete(8001, ChannelSDKUtils.generateResultMsg(errorCode, msg));
                }
            }
        });
    }

    public int getChannelId(Activity context) {
        return ChannelSDKUtils.getChannelId(context);
    }

    public int getSubChannelId(Activity context) {
        return ChannelSDKUtils.getSubChannelId(context);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        YWChannelProvider.getInstance(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    @Override
    public void login(Activity activity, JSONObject extension) {
        // A non-null extension has its "gamePackageVersion" saved in the same preferences file
        // before login is forwarded; a null extension skips saving but still forwards.
        if (extension != null) {
            String gamePackageVersion = extension.optString("gamePackageVersion");
            SharedPreferences preferences = activity.getSharedPreferences("yw_union_sdk_uuid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("game_package_version", gamePackageVersion);
            editor.commit();
        }
        YWChannelProvider.getInstance(activity).login(activity, extension);
    }

    @Override
    public void logout(Activity activity, JSONObject extension) {
        YWChannelProvider.getInstance(activity).logout(activity, extension);
    }

    @Override
    public boolean hasLogout(Activity activity) {
        return YWChannelProvider.getInstance(activity).hasLogout(activity);
    }

    @Override
    public boolean hasDelete(Activity activity) {
        // Ignores the activity and reads the value cached by doInitSDK, so it is false before game
        // info has arrived.
        return hasDelete == 1;
    }

    @Override
    public void exit(Activity activity, JSONObject extension) {
        YWChannelProvider.getInstance(activity).exit(activity, extension);
    }

    @Override
    public void pay(Activity activity, JSONObject extension) {
        YWChannelProvider.getInstance(activity).pay(activity, extension);
    }

    @Override
    public void setExtraData(Activity activity, HashMap<String, Object> params) {
        YWChannelProvider.getInstance(activity).setExtraData(activity, params);
    }

    /**
     * The lifecycle methods from here on only log and forward, so the host must call each one from
     * the matching Activity callback.
     */
    @Override
    public void onStart(Activity activity) {
        L.d(TAG, "onStart()");
        YWChannelProvider.getInstance(activity).onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        L.d(TAG, "onReStart()");
        YWChannelProvider.getInstance(activity).onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        L.d(TAG, "onResume()");
        YWChannelProvider.getInstance(activity).onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        L.d(TAG, "onPause()");
        YWChannelProvider.getInstance(activity).onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        L.d(TAG, "onStop()");
        YWChannelProvider.getInstance(activity).onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        L.e(TAG, "onDestory()");
        YWChannelProvider.getInstance(activity).onDestroy(activity);
        // The handler is dropped after forwarding; because the field is static, getEventHandler
        // returns null from then on.
        eventHandler = null;
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        YWChannelProvider.getInstance(activity).onSaveInstanceState(activity, outState);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        YWChannelProvider.getInstance(activity).onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        L.d(TAG, "onNewIntent()");
        YWChannelProvider.getInstance(activity).onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        L.d(TAG, "onActivityResult()");
        YWChannelProvider.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        YWChannelProvider.getInstance(activity).onCreate(activity);
    }

    @Override
    public boolean isInitBugly(Context context) {
        // Whether to use the error reporter is decided by ApiWraper from the context alone, not
        // from any state kept here.
        return ApiWraper.isBugly(context);
    }

    @Override
    public void getYinYongBaoBalance(Activity activity, JSONObject extension, OnGetBalanceCallback callback) {
        YWChannelProvider.getInstance(activity).getYinYongBaoBalance(activity, extension, callback);
    }

    @Override
    public void share(Activity activity, YWShareData extension, OnShareCallback callback) {
        YWChannelProvider.getInstance(activity).share(activity, extension, callback);
    }

    @Override
    public void initShare(Activity activity) {
        YWChannelProvider.getInstance(activity).initShare(activity);
    }

    @Override
    public void hideMenubar(Activity activity) {
        YWChannelProvider.getInstance(activity).hideMenubar(activity);
    }

    @Override
    public void showMenubar(Activity activity) {
        YWChannelProvider.getInstance(activity).showMenubar(activity);
    }

    @Override
    public boolean isOpenFromGameCenter(Activity activity) {
        return YWChannelProvider.getInstance(activity).isOpenFromGameCenter(activity);
    }

    @Override
    public void openGameCenterApp(Activity activity, JSONObject extension) {
        YWChannelProvider.getInstance(activity).openGameCenterApp(activity, extension);
    }

    @Override
    public void getGameVIPState(Activity activity, OnGameVIPCallback callback) {
        YWChannelProvider.getInstance(activity).getGameVIPState(activity, callback);
    }

    @Override
    public void accountCancellation(Activity activity) {
        YWChannelProvider.getInstance(activity).accountCancellation(activity);

    }

    @Override
    public void getRealNameInfo(Activity activity, OnRealNameCallback callback) {
        YWChannelProvider.getInstance(activity).getRealNameInfo(activity, callback);
    }

    @Override
    public void checkSubProductStatus(Activity activity, String extension, OnProductStatusCallback callback) {
        YWChannelProvider.getInstance(activity).checkSubProductStatus(activity, extension, callback);
    }

    /**
     * Host callbacks for SDK results; in this class only onInitComplete is called, with 8001 on
     * each init failure path.
     */
    public interface IYWEventHandler {
        void onInitComplete(int resultCode, String msg);

        void onLoginComplete(int resultCode, String msg);

        void onLogoutComplete(String msg);

        void onPayComplete(int resultCode, String msg);

        void onExitComplete(String msg);

        void onAnnouncement();
    }

    private void initOaid(final Activity activity) {
        // A certificate cached on an earlier run starts YWOAidProvider at once. The fetch below
        // only refreshes the cache, so a new certificate takes effect on the next init.
        String oaidCert = (String) SPUtils.get(activity, "oaid_cert", "");
        if (!oaidCert.equals("")) {
            YWOAidProvider.getInstance().init(activity.getApplication(), oaidCert);
        }
        YWCommonSDKTask.getInstance().getOaidCert(activity, new IYWReqCallback() {
            @Override
            public void onReqSuccess(JSONObject response) {
                // The cert name and content are stored under separate keys, and only "oaid_cert"
                // is read back above.
                JSONObject body = response.optJSONObject("body");
                String certName = body.optString("certName");
                String content = body.optString("content");
                SPUtils.put(activity, "oaid_cert_name", certName);
                SPUtils.put(activity, "oaid_cert", content);
            }

            @Override
            public void onReqFailed(String msg) {
                L.d("yw-getoaid", msg);
            }
        });
    }
}
