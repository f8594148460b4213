/*
 * Connects the common SDK's public calls to one channel SDK object of type IYWChannel. That object
 * is found by reflection on the first getInstance call, or replaced by SimulationChannelGameSDK
 * when no class is found. Init, login and pay each run as a chain: the channel SDK answers, this
 * class calls YWCommonSDKTask server tasks, and it then reports a numeric result code to
 * YWCommonSDK.getEventHandler(). Login stores identity fields in YWCommonApplication, and pay
 * later copies them into its request, so pay depends on a completed login. Optional channel
 * features are reached through instanceof checks on extra interfaces. The lifecycle callbacks also
 * start and stop the two play-time tasks that login creates.
 */
package com.ixlefen.commonsdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.simulation.sdk.SimulationChannelGameSDK;
import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.bugly.BuglyReport;
import com.ixlefen.commonsdk.callback.OnCommonCallback;
import com.ixlefen.commonsdk.callback.OnCommonCallbackJson;
import com.ixlefen.commonsdk.callback.OnCommonLimitTimeCallback;
import com.ixlefen.commonsdk.callback.OnCommonSDKLoginCallback;
import com.ixlefen.commonsdk.callback.OnCommonSDKPayQueryCallback;
import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.ixlefen.commonsdk.tasks.LimitGameTimeAddTaskV2;
import com.ixlefen.commonsdk.tasks.LimitGameTimeGetTaskV2;
import com.ixlefen.commonsdk.tasks.LimitTimeHuawei;
import com.ixlefen.commonsdk.tasks.YWCommonSDKTask;
import com.ixlefen.commonsdk.ui.dialog.AntiAddictionDetailDialog;
import com.ixlefen.commonsdk.ui.dialog.RealNameDialog;
import com.ixlefen.commonsdk.ui.dialog.TipDialog;
import com.ixlefen.commonsdk.util.YWGameOrderHelper;
import com.yw.game.sdk.ISDKMenubar;
import com.yw.game.sdk.IYWChannel;
import com.yw.game.sdk.IYWChannelExit;
import com.yw.game.sdk.IYWChannelLogout;
import com.yw.game.sdk.IYWChannelPermissition;
import com.yw.game.sdk.IYWCheckHuaweiPay;
import com.yw.game.sdk.IYWDeviceId;
import com.yw.game.sdk.IYWGameCenter;
import com.yw.game.sdk.IYWKShouApi;
import com.yw.game.sdk.IYWRealName;
import com.yw.game.sdk.IYWSDKFullLifecycle;
import com.yw.game.sdk.IYWSDKLifecycle;
import com.yw.game.sdk.IYWSDKProvider;
import com.yw.game.sdk.IYWShare;
import com.yw.game.sdk.callback.IPushTokenCallback;
import com.yw.game.sdk.callback.OnChannelExitCallback;
import com.yw.game.sdk.callback.OnChannelInitedCallback;
import com.yw.game.sdk.callback.OnChannelLoginCallback;
import com.yw.game.sdk.callback.OnChannelLogoutCallback;
import com.yw.game.sdk.callback.OnChannelPayCallback;
import com.yw.game.sdk.callback.OnCheckAppPurchaseDataCallback;
import com.yw.game.sdk.callback.OnGameVIPCallback;
import com.yw.game.sdk.callback.OnGetBalanceCallback;
import com.yw.game.sdk.callback.OnProductStatusCallback;
import com.yw.game.sdk.callback.OnRealNameCallback;
import com.yw.game.sdk.callback.OnShareCallback;
import com.yw.game.sdk.consts.InitAheadList;
import com.yw.game.sdk.consts.LogoutData;
import com.yw.game.sdk.oaid.YWOAidProvider;
import com.yw.game.sdk.share.YWShareData;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.ChannelUtil;
import com.yw.game.sdk.utils.EncryptUtils;
import com.yw.game.sdk.utils.L;
import com.yw.game.sdk.utils.NetUtils;
import com.yw.game.sdk.utils.ToastUtil;
import com.yw.game.sdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton. Every public method forwards to the one channel object built in the
 * constructor, and the per-login and per-payment state lives in the instance fields below.
 */
public class YWChannelProvider implements IYWSDKProvider {
    private static final String TAG = YWChannelProvider.class.getSimpleName();
    /**
     * Created once by getInstance. The Activity passed to any later getInstance call is ignored.
     */
    private static YWChannelProvider instance;
    /**
     * Stays null only when reflective instantiation throws. checkApi tests this field, so most
     * entry points then return without doing anything.
     */
    private IYWChannel ywChannelProvider;
    /**
     * Created by the first successful credential exchange in getLoginCredential. onResume, onStop
     * and onDestroy restart, stop and clear it.
     */
    private LimitGameTimeGetTaskV2 limitGameTimeGetTask;
    /**
     * Follows the same life as limitGameTimeGetTask: created after login, paused in onStop,
     * resumed in onResume, and dropped in onDestroy.
     */
    private LimitGameTimeAddTaskV2 limitGameTimeAddTask;

    /**
     * resolveOrderCheckInfo fills needCheck, checkNum and checkTime from the server's order info
     * just before each channel payment, and afterPayQuery reads them after that payment succeeds.
     * Because they are instance fields, each payment overwrites the values of the one before it.
     */
    boolean needCheck = false;
    int checkNum = 0;
    int checkTime = 0;

    /**
     * When true, login hands the channel's raw login response straight to the game and skips the
     * server credential exchange.
     */
    private boolean isSimulationChannel = false;
    /**
     * Only init clears this flag, and only once an OAID is known. While it stays true, every login
     * call looks the OAID up again and uploads it.
     */
    private boolean needUploadDevice = true;
    /**
     * Set by a successful channel init, or directly when the channel was initialised ahead. login
     * refuses to run until it is true.
     */
    private boolean initSuccess = false;
    /**
     * The OAID found during init, with "" when none was found. It is sent along with the login
     * credential request.
     */
    private String mOaid = "";

    /**
     * ApiWraper.getChannelClass picks the channel class. clazz.newInstance() needs a public
     * no-argument constructor. If that call throws, ywChannelProvider stays null and the
     * checkApi-guarded methods become no-ops.
     */
    private YWChannelProvider(Activity activity) {
        try {
            Class<?> clazz = ApiWraper.getChannelClass(activity);
            if (clazz != null) {
                isSimulationChannel = false;
                ywChannelProvider = (IYWChannel) clazz.newInstance();
            } else {
                L.e(TAG, "YW CHANNEL PROVIDER CLASS is NULL.");
                isSimulationChannel = true;
                ywChannelProvider = new SimulationChannelGameSDK();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation under the class lock. Only the first caller's Activity reaches the
     * constructor.
     */
    public static YWChannelProvider getInstance(Activity activity) {
        if (instance == null) {
            synchronized (YWChannelProvider.class) {
                if (instance == null) {
                    instance = new YWChannelProvider(activity);
                }
            }
        }
        return instance;
    }

    /**
     * The guard used by almost every public method. It returns false only when the channel object
     * could not be built.
     */
    private boolean checkApi() {
        return ywChannelProvider != null;
    }


    /**
     * Channels whose id is listed in InitAheadList get their channel init here, earlier than
     * init(). For those channels, init() later just marks init as successful. For every other
     * channel the callback succeeds at once and the real channel init waits for init(). This
     * method does not set initSuccess itself.
     */
    public void initAhead(final Activity activity, final YWCommonSDK.OnChannelInitAhead callback) {
        L.d(TAG, "initAhead()");
        boolean need = new InitAheadList().contains(YWCommonSDK.getInstance().getChannelId(activity));
        if (need) {
            ywChannelProvider.init(activity, new OnChannelInitedCallback() {
                @Override
                public void onError(String message) {
                    L.e(TAG, "init ahead onError, callback to CP now");
                    callback.onFailed("channel init ahead failed");
                }

                @Override
                public void onSuccess(String message) {
                    L.e(TAG, "init ahead onSuccess");
                    callback.onSuccess("channel init ahead success");
                }
            });
        } else {
            L.d(TAG, "no need to init ahead");
            callback.onSuccess("no need to init ahead");
        }
    }

    /**
     * Initialises the channel unless initAhead already did, then sends any known OAID and
     * registers the shared logout and exit callbacks. login and logout read those callbacks back
     * from ChannelSDKUtils, so init has to run before them.
     */
    @Override
    public void init(final Activity activity, final JSONObject jsonObject) {
        if (!checkApi()) {
            return;
        }

        // True means initAhead already ran the channel's init. The else branch then reports 8000
        // and sets initSuccess without calling the channel init a second time.
        boolean has = new InitAheadList().contains(YWCommonSDK.getInstance().getChannelId(activity));
        if (!has) {
            // A channel that implements IYWCheckHuaweiPay gets its exit callback before its init
            // starts. Exit messages are forwarded only when an event handler is registered.
            if (ywChannelProvider instanceof IYWCheckHuaweiPay) {
                ((IYWCheckHuaweiPay)ywChannelProvider).setOnChannelExitCallback(new OnChannelExitCallback() {
                    @Override
                    public void onComplete(String message) {
                        if (YWCommonSDK.getEventHandler() != null) {
                            YWCommonSDK.getEventHandler().onExitComplete(message);
                        }
                    }
                });
            }

            // Reports event 0 through YWCommonSDKTask before the channel init begins.
            YWCommonSDKTask.getInstance().reportData(activity, 0);
            ywChannelProvider.init(activity, new OnChannelInitedCallback() {
                @Override
                public void onSuccess(String message) {
                    // Setting this flag is what lets login go ahead. The game then gets code 8000.
                    initSuccess = true;
                    YWCommonSDK.getEventHandler().onInitComplete(8000, "init success");
                }

                // When isBytedanceSDK is true and the flag is "-1", the failure is treated as an
                // exit and forwarded to onExitComplete. Every other init error becomes code 8001.
                @Override
                public void onError(String flag) {
                    //init error
                    if (ChannelUtil.isBytedanceSDK(activity) && "-1".equals(flag)) {
                        if (YWCommonSDK.getEventHandler() != null) {
                            YWCommonSDK.getEventHandler().onExitComplete(flag);
                        }
                    } else {
                        YWCommonSDK.getEventHandler().onInitComplete(8001, "channel init error.");
                    }
                }
            });
        } else {
            L.e(TAG, "init ahead success, do callback here");
            initSuccess = true;
            YWCommonSDK.getEventHandler().onInitComplete(8000, "init success");
        }

        // The OAID comes from YWOAidProvider first. Only when that gives an empty value is the
        // channel asked, and only if it implements IYWDeviceId.
        mOaid = YWOAidProvider.getInstance().getOAid();
        L.e("yw-getoaid", mOaid);
        if (TextUtils.isEmpty(mOaid)) {
            if (ywChannelProvider instanceof IYWDeviceId) {
                mOaid = ((IYWDeviceId) ywChannelProvider).getOAID(activity);
            }
        }
        // An OAID found here is uploaded once, and needUploadDevice is cleared so login skips its
        // own upload. Both upload callbacks are empty, so a failed upload is not retried from this
        // path.
        if (!TextUtils.isEmpty(mOaid)) {
            needUploadDevice = false;
            YWCommonSDKTask.getInstance().postDeviceLog(mOaid, YWCommonApplication.getGameId(), activity, new OnCommonCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            YWCommonSDKTask.getInstance().setOaid(mOaid);
        }

        // Stored in ChannelSDKUtils so that login and logout can pass the same instance to the
        // channel.
        ChannelSDKUtils.setOnChannelLogoutCallback(new OnChannelLogoutCallback() {
            @Override
            public void onComplete(String message) {
                // On logout, the "agreement" flag in the yw_union_sdk_agreement preferences is
                // reset to false. commit() writes it synchronously before the game hears
                // onLogoutComplete.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("yw_union_sdk_agreement", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("agreement", false);
                editor.commit();
                YWCommonSDK.getEventHandler().onLogoutComplete(message);
            }
        });

        // The channel's exit results go straight to the event handler. login passes this callback
        // to channels that implement IYWChannelExit.
        ChannelSDKUtils.setOnChannelExitCallback(new OnChannelExitCallback() {
            @Override
            public void onComplete(String result) {
                YWCommonSDK.getEventHandler().onExitComplete(result);
            }
        });
    }

    @Override
    public boolean isInitBugly(Context context) {
        // The answer comes only from ApiWraper.isBugly; the channel object is not consulted.
        return ApiWraper.isBugly(context);
    }

    @Override
    public void initShare(Activity activity) {
        if (!checkApi()) {
            return;
        }
        // Channels that do not implement IYWShare are skipped without any notice.
        if (ywChannelProvider instanceof IYWShare) {
            ((IYWShare) ywChannelProvider).initShare(activity);
        }
    }

    /**
     * Starts the channel login. A non-empty channel response is then exchanged with the server for
     * game credentials, and the game gets 8002 or 8003 through the event handler. The method also
     * uploads the OAID when init could not.
     */
    @Override
    public void login(final Activity activity, JSONObject jsonObject) {
        if (!checkApi()) {
            return;
        }

        // Before init completes, login stops with a toast asking the user to retry. No event
        // handler call is made, so the game gets no login result for that attempt.
        if (!initSuccess) {
            Log.e(TAG, "请稍后，还未完成初始化");
            ToastUtil.showShort(activity, "请稍后再试！");
            return;
        }

        // The logout and exit callbacks are handed to the channel again on every login. They are
        // whatever init stored in ChannelSDKUtils.
        if (ywChannelProvider instanceof IYWChannelLogout) {
            ((IYWChannelLogout) ywChannelProvider).setLogout(ChannelSDKUtils.getOnChannelLogoutCallback());
        }
        if (ywChannelProvider instanceof IYWChannelExit) {
            ((IYWChannelExit) ywChannelProvider).setExit(ChannelSDKUtils.getOnChannelExitCallback());
        }

        // A new LimitTimeHuawei is given the channel object on each login.
        if (ywChannelProvider instanceof IYWCheckHuaweiPay){
            new LimitTimeHuawei().setIywCheckHuaweiPay(activity, (IYWCheckHuaweiPay) ywChannelProvider);
        }

        ywChannelProvider.login(activity, jsonObject, new OnChannelLoginCallback() {
            @Override
            public void onSuccess(String response) {
                // Event 500 is reported with the response text as soon as the channel login
                // succeeds, before the response is checked.
                YWCommonSDKTask.getInstance().reportData(activity, 500, "登录回调成功" + response);

                // An empty response ends with event 400 and code 8003. A real channel's response
                // goes to getLoginCredential, whose result arrives later. The simulation channel's
                // response is passed to the game as 8002 unchanged.
                if (!TextUtils.isEmpty(response)) {
                    Log.e(TAG, "is simulation channel:" + isSimulationChannel);
                    if (!isSimulationChannel) {
                        getLoginCredential(activity, response, mOaid);
                    } else {
                        YWCommonSDK.getEventHandler().onLoginComplete(8002, response);
                    }
                    YWCommonSDKTask.getInstance().reportData(activity, 500);
                } else {
                    YWCommonSDKTask.getInstance().reportData(activity, 400);
                    YWCommonSDK.getEventHandler().onLoginComplete(8003, "result is null");
                }
            }

            // A channel login failure is only reported as event 400 with the message. The event
            // handler is not called here.
            @Override
            public void onFailed(String errorMsg) {
                //登录失败
                YWCommonSDKTask.getInstance().reportData(activity, 400, errorMsg);
            }

            @Override
            public void onLogReport(String errorMsg) {
                YWCommonSDKTask.getInstance().reportData(activity, 200, errorMsg);
            }
        });

        // This runs only when init found no OAID. The lookup is repeated on every login call
        // because this path never clears needUploadDevice. The OAID is stored in YWCommonSDKTask
        // even when it is empty.
        if (needUploadDevice) {
            String oaid = YWOAidProvider.getInstance().getOAid();
            if (TextUtils.isEmpty(oaid)) {
                if (ywChannelProvider instanceof IYWDeviceId) {
                    oaid = ((IYWDeviceId) ywChannelProvider).getOAID(activity);
                }
            }
            YWCommonSDKTask.getInstance().setOaid(oaid);
            YWCommonSDKTask.getInstance().postDeviceLog(oaid, YWCommonApplication.getGameId(), activity, new OnCommonCallback() {
                @Override
                public void onSuccess() {
                    //oaid 上传成功
                }

                @Override
                public void onError() {
                    //oaid 上传失败
                }
            });
        }
        // Event 200 is reported right after the channel login is started, without waiting for its
        // callback.
        YWCommonSDKTask.getInstance().reportData(activity, 200);
    }

    /**
     * Exchanges the channel's login response for server credentials. On success it stores the
     * user's identity and charge info in YWCommonApplication, starts the play-time tasks, and
     * reports 8002 with the server response plus a "credential" field. Without a network it shows
     * a toast and returns, and the game gets no result.
     */
    private void getLoginCredential(final Activity activity, final String channelCredential, final String oaid) {
        if (!NetUtils.isConnected(activity)) {
            ToastUtil.showLong(activity, "请检查网络！");
            return;
        }
        YWCommonSDKTask.getInstance().getLoginCredential(activity, channelCredential, oaid, new OnCommonSDKLoginCallback() {
            @Override
            public void onError(int resultCode, String errorMsg) {
                L.e(TAG, "onError(), code:" + resultCode + ", errMsg:" + errorMsg);

                // Result code -18 does not go to the game. Instead it opens a blocking dialog that
                // logs out and ends the process. Every other error becomes code 8003, with the
                // message built by generateResultMsg.
                if (resultCode == -18) {
                    showExitDialog(activity, errorMsg);
                } else {
                    YWCommonSDK.getEventHandler().onLoginComplete(8003, ChannelSDKUtils.generateResultMsg(resultCode, errorMsg));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                L.d(TAG, "getLoginCredential onSuccess(), response:" + response);

                if (response != null) {
                    // openId and channelUserId are stored globally because pay and setExtraData
                    // read them back from YWCommonApplication.
                    String openId = response.optString("openId");
                    String channelUserId = response.optString("channelUserId");
                    YWCommonApplication.setOpenId(openId);
                    YWCommonApplication.setChannelUserId(channelUserId);

                    try {
                        // A Bugly failure is caught and printed so that the login flow continues.
                        BuglyReport.getInstance().setUserID(openId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The raw channel response is base64-encoded using the platform default
                        // charset and added to the server response as "credential" before the game
                        // receives it.
                        if (!TextUtils.isEmpty(channelCredential)) {
                            byte[] encoded = EncryptUtils.base64Encode(channelCredential.getBytes());
                            String result = new String(encoded);
                            response.put("credential", result);
                        }

                        // The channel response has to be a JSON object. If it is not, the
                        // JSONException skips every field below, so isVisitor, token, age, adult
                        // and abroad keep the values from the previous login.
                        JSONObject chargeInfoJson = new JSONObject(channelCredential);
                        if (chargeInfoJson.has("isVisitor")) {
                            YWCommonApplication.setIsVisitor(chargeInfoJson.optBoolean("isVisitor"));
                        } else {
                            YWCommonApplication.setIsVisitor(false);
                        }

                        // A token is kept only for channel id 21 when the key exists. In every
                        // other case it is cleared to null.
                        if (ChannelSDKUtils.getChannelId(activity) == 21 && chargeInfoJson.has("token")) {
                            YWCommonApplication.setToken(chargeInfoJson.optString("token"));
                        } else {
                            YWCommonApplication.setToken(null);
                        }

                        // A missing USER_AGE becomes "" instead of keeping the previous user's
                        // age.
                        if (chargeInfoJson.has("USER_AGE")) {
                            YWCommonApplication.setAge(chargeInfoJson.optString("USER_AGE"));
                        } else {
                            YWCommonApplication.setAge("");
                        }

                        // Three states are possible. {"USER_ISADULT":true} gives "1", false gives
                        // "-1", and a missing key gives "".
                        if (chargeInfoJson.has("USER_ISADULT")) {
                            YWCommonApplication.setIsAdult(chargeInfoJson.optBoolean("USER_ISADULT") ? "1" : "-1");
                        } else {
                            YWCommonApplication.setIsAdult("");
                        }

                        // The abroad flag is set only when isHuaweiSDK is true, defaulting to
                        // "-1". Other channels leave the stored value as it was.
                        if (ChannelUtil.isHuaweiSDK(activity)) {
                            if (chargeInfoJson.has("USER_ISABROAD")) {
                                YWCommonApplication.setIsAbroad(chargeInfoJson.optBoolean("USER_ISABROAD") ? "1" : "-1");
                            } else {
                                YWCommonApplication.setIsAbroad("-1");
                            }
                        }
                    } catch (JSONException e) {
                        //ignore
                    }

                    //用户登录后 执行 倒计时任务
                    if (limitGameTimeGetTask != null) {
                        // A task that already exists is stopped first. After clearShowState it is
                        // started again only if isRun reports it is not running. The first login
                        // creates and starts a new task.
                        limitGameTimeGetTask.stop();
                    }
                    if (limitGameTimeGetTask == null) {
                        limitGameTimeGetTask = new LimitGameTimeGetTaskV2(activity);
                        limitGameTimeGetTask.start();
                    } else {
                        limitGameTimeGetTask.clearShowState();
                        if (!limitGameTimeGetTask.isRun) {
                            limitGameTimeGetTask.start();
                        }
                    }
                    //用户登录后 执行 上报游戏时长任务
                    if (limitGameTimeAddTask != null) {
                        // Same restart logic as above, but without clearShowState.
                        limitGameTimeAddTask.stop();
                    }
                    if (limitGameTimeAddTask == null) {
                        limitGameTimeAddTask = new LimitGameTimeAddTaskV2(activity);
                        limitGameTimeAddTask.start();
                    } else if (!limitGameTimeAddTask.isRun) {
                        limitGameTimeAddTask.start();
                    }

                    try {
                        // chargeInfo is the channel response JSON plus channelUserId, and
                        // channelVersion from the manifest meta-data when isXiaoQiSDK is true. pay
                        // sends it as "chargeInfo". If parsing fails, chargeInfo keeps its old
                        // value.
                        JSONObject chargeInfoJson = new JSONObject(channelCredential);
                        chargeInfoJson.put("channelUserId", channelUserId);
                        //小骑 region
                        if (ChannelUtil.isXiaoQiSDK(activity)) {
                            String channelVersion = Utils.getMetaString(activity, "channel_sdk_version");
                            chargeInfoJson.put("channelVersion", channelVersion);
                        }
                        // endregion
                        YWCommonApplication.setChargeInfo(chargeInfoJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The game hears of the login after chargeInfo is rebuilt above, since pay
                    // reads chargeInfo from YWCommonApplication at the moment it is called.
                    YWCommonSDK.getEventHandler().onLoginComplete(8002, response.toString());

                    // For channel id 6, pending purchases are rechecked and the push token is
                    // bound after every login.
                    if (ChannelSDKUtils.getChannelId(activity) == 6) {
                        checkHuaweiAppPurchaseData(activity);
                        uploadHuaweiPushToken(activity);
                    }

                    // autoCheckPay currently only writes a log line.
                    autoCheckPay(activity);
                } else {
                    YWCommonSDK.getEventHandler().onLoginComplete(8003, "response is null");
                }
            }
        });
    }

    /**
     * Asks a channel that implements IYWCheckHuaweiPay for a push token and binds it through
     * YWCommonSDKTask. Both outcomes are only logged.
     */
    private void uploadHuaweiPushToken(Activity activity) {
        if (ywChannelProvider instanceof IYWCheckHuaweiPay) {
            ((IYWCheckHuaweiPay) ywChannelProvider).getHuaweiPushToken(activity, new IPushTokenCallback() {
                @Override
                public void pushToken(String token) {
                    YWCommonSDKTask.getInstance().bindHuaweiPush(token, new OnCommonCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(TAG, "bind PushToken success");
                        }

                        @Override
                        public void onError() {
                            L.d(TAG, "bind PushToken fail");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void logout(Activity activity, JSONObject jsonObject) {
        if (!checkApi()) {
            return;
        }
        // Uses the logout callback that init stored. Its onComplete clears the agreement flag and
        // tells the event handler.
        ywChannelProvider.logout(activity, jsonObject, ChannelSDKUtils.getOnChannelLogoutCallback());
    }

    @Override
    public void exit(Activity activity, JSONObject jsonObject) {
        if (!checkApi()) {
            return;
        }
        // Uses the exit callback that init stored; it tells the event handler.
        ywChannelProvider.exit(activity, jsonObject, ChannelSDKUtils.getOnChannelExitCallback());
    }

    /**
     * Checks the play limit with the server, then fetches order parameters and pays through the
     * channel. Limit results other than type 0 show a dialog and send no pay result to the game.
     */
    @Override
    public void pay(final Activity activity, final JSONObject jsonObject) {
        if (!checkApi()) {
            return;
        }
        // For channel id 6, the purchase recheck starts on every pay. It runs on its own and does
        // not hold up the payment flow below.
        int channelId = ChannelSDKUtils.getChannelId(activity);
        if(channelId == 6) {
            checkHuaweiAppPurchaseData(activity);
        }

        // The identity fields saved by login are added, and the product count is fixed at 1. A
        // JSONException is only printed, and the payment continues with whatever was added.
        try {
            jsonObject.put("openId", YWCommonApplication.getOpenId());
            jsonObject.put("channelUserId", YWCommonApplication.getChannelUserId());
            jsonObject.put("chargeInfo", YWCommonApplication.getChargeInfo());
            jsonObject.put("productCount", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server decides whether paying is allowed. Type 0 goes on to getParamsAndPay, type 4
        // shows the real-name dialog, and any other type shows the limit tip with the server's
        // message.
        YWCommonSDKTask.getInstance().limitCheckConsume(activity, jsonObject, new OnCommonLimitTimeCallback() {
            @Override
            public void onSuccess(JSONObject responseJSONObject) {
                final int type = responseJSONObject.optInt("type");
                final String limitMsg = responseJSONObject.optString("msg");
                Log.e(TAG, responseJSONObject.toString());
                if (type == 0) {
                    getParamsAndPay(activity, jsonObject);
                } else if(type == 4){
                    // The limit callback may arrive off the UI thread, and an Android dialog has
                    // to be shown on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RealNameDialog.showRealNameDialog(activity, RealNameDialog.FROM_PAY,false,limitMsg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                        }
                    });
                } else {
                    showTipDialog(activity, type, limitMsg);
                }
            }

            @Override
            public void onError(int resultCode, String errorMsg) {
                L.e(TAG, "onError()  code : " + resultCode + "  errorMsg : " + errorMsg);
                // Failure of the limit check itself is reported as code 8006.
                YWCommonSDK.getEventHandler().onPayComplete(8006, ChannelSDKUtils.generateResultMsg(resultCode, errorMsg));
            }
        });
    }

    /**
     * Fetches the server order for this payment and adds it to jsonObject, then pays through the
     * channel. Without a network it only shows a toast. YSDK channels take the balance-first path
     * instead.
     */
    private void getParamsAndPay(final Activity activity, final JSONObject jsonObject) {
        if (!NetUtils.isConnected(activity)) {
            ToastUtil.showLong(activity, "请检查网络！");
            return;
        }
        if (ChannelUtil.isYSDK(activity)) {
            getYinYongBaoParamAndPay(activity, jsonObject);
            return;
        }
        // For isKShouSDK channels that implement IYWKShouApi, the channel's own value is sent as
        // "ywKuaiShouChannel" with the order request.
        if(ChannelUtil.isKShouSDK(activity)){
            if(ywChannelProvider instanceof IYWKShouApi){
                try {
                    jsonObject.put("ywKuaiShouChannel", ((IYWKShouApi)ywChannelProvider).getKShouChannel());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Server errors become code 8006. A null success response also becomes 8006, with
        // "response is null.".
        YWCommonSDKTask.getInstance().getPayParams(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
            @Override
            public void onError(int resultCode, String errorMsg) {
                L.e(TAG, "onError()  code : " + resultCode + "  errorMsg : " + errorMsg);
                YWCommonSDK.getEventHandler().onPayComplete(8006, ChannelSDKUtils.generateResultMsg(resultCode, errorMsg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                L.d(TAG, "queryPayParams() success, response:" + response);

                if (response != null) {
                    String orderId = response.optString("orderId");
                    // notifyUrl and orderInfo default to "" when the server leaves them out.
                    String notifyUrl = response.optString("notifyUrl", "");
                    String channelData = response.optString("orderInfo", "");
                    String sign = "";
                    // The sign is read from inside orderInfo. When orderInfo is empty or not JSON,
                    // the exception is printed, sign stays "", and ywOrderSign is left out below.
                    try {
                        JSONObject json = new JSONObject(channelData);
                        sign = json.optString("sign");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The coupon values default to 0 or "" and are always sent to the channel
                    // under the official* keys.
                    int couponCount = response.optInt("couponCount", 0);
                    int type = response.optInt("couponType", 0);
                    String couponAmount = response.optString("couponAmount", "");
                    String couponIds = response.optString("couponIds", "");
                    try {
                        jsonObject.put("ywOrderId", orderId);
                        jsonObject.put("notifyUrl", notifyUrl);
                        jsonObject.put("ywOrderInfo", channelData);
                        jsonObject.put("officialCouponCount", couponCount);
                        //真实代金卷城amount
                        jsonObject.put("officialCouponAmount", couponAmount);
                        //真实代金券ids
                        jsonObject.put("officialCouponIds", couponIds);
                        //官卷类型
                        jsonObject.put("officialCoupontype", type);

                        if (!TextUtils.isEmpty(sign)){
                            jsonObject.put("ywOrderSign", sign);
                        }

                        // This has to run before doChannelPay so that needCheck, checkNum and
                        // checkTime describe this order when afterPayQuery reads them.
                        resolveOrderCheckInfo(jsonObject);
                        doChannelPay(activity, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        YWCommonSDK.getEventHandler().onPayComplete(8006, "JSONException");
                    }
                } else {
                    YWCommonSDK.getEventHandler().onPayComplete(8006, "response is null.");
                }
            }
        });
    }

    /**
     * Reports the YSDK balance to the caller: 8009 with the balance, 8010 when the server returns
     * -18, and 8008 for other errors or a null response. Every server error message is also shown
     * as a toast.
     */
    @Override
    public void getYinYongBaoBalance(final Activity activity, final JSONObject jsonObject, final OnGetBalanceCallback callback) {
        YWCommonSDKTask.getInstance().getYinYongBaoBalance(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
            @Override
            public void onError(int resultCode, String errorMsg) {
                ToastUtil.showShortOnUiThread(activity, errorMsg);
                if (resultCode == -18) {
                    callback.onGetBanlance(8010, null);
                } else {
                    callback.onGetBanlance(8008, null);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    String balance = response.optString("balance");
                    callback.onGetBanlance(8009, balance);
                } else {
                    callback.onGetBanlance(8008, null);
                }
            }
        });
    }

    /**
     * A two-step YSDK payment. The balance is fetched and stored as "yinyongbaoBanlance", and then
     * the order parameters are fetched. Unlike getParamsAndPay, no coupon or sign fields are
     * added. Every failure reaches the game as code 8006.
     */
    private void getYinYongBaoParamAndPay(final Activity activity, final JSONObject jsonObject) {
        YWCommonSDKTask.getInstance().getYinYongBaoBalance(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
            @Override
            public void onError(int resultCode, String errorMsg) {
                ToastUtil.showShortOnUiThread(activity, errorMsg);
                YWCommonSDK.getEventHandler().onPayComplete(8006, ChannelSDKUtils.generateResultMsg(resultCode, errorMsg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    String balance = response.optString("balance");

                    try {
                        jsonObject.put("yinyongbaoBanlance", balance);
                        // The second request carries the balance added just above, so it has to
                        // run after the balance call succeeds.
                        YWCommonSDKTask.getInstance().getYinYongBaoPayParams(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
                            @Override
                            public void onError(int resultCode, String errorMsg) {
                                YWCommonSDK.getEventHandler().onPayComplete(8006, ChannelSDKUtils.generateResultMsg(resultCode, errorMsg));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {
                                    String orderId = response.optString("orderId");
                                    String notifyUrl = response.optString("notifyUrl", "");
                                    String channelData = response.optString("orderInfo", "");
                                    try {
                                        jsonObject.put("ywOrderId", orderId);
                                        jsonObject.put("notifyUrl", notifyUrl);
                                        jsonObject.put("ywOrderInfo", channelData);
                                        // The same order-check setup and channel payment as the
                                        // non-YSDK path.
                                        resolveOrderCheckInfo(jsonObject);
                                        doChannelPay(activity, jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        YWCommonSDK.getEventHandler().onPayComplete(8006, "JSONException");

                                    }
                                } else {
                                    YWCommonSDK.getEventHandler().onPayComplete(8006, "response is null.");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException here is also reported with the message "response is
                        // null.".
                        YWCommonSDK.getEventHandler().onPayComplete(8006, "response is null.");
                    }
                } else {
                    YWCommonSDK.getEventHandler().onPayComplete(8006, "response is null.");
                }
            }
        });
    }

    /**
     * Runs the channel payment and turns its callback into 8005 (success), 8006 (failure) or 8007
     * (cancel). After a success, the order is queried again through afterPayQuery.
     */
    private void doChannelPay(final Activity activity, final JSONObject jsonObject) {
        L.d(TAG, "doChannelPay()");
        ywChannelProvider.pay(activity, jsonObject, new OnChannelPayCallback() {
            @Override
            public void onSuccess(String message) {
                int channelId = ChannelSDKUtils.getChannelId(activity);
                if (channelId == 6) {
                    // For channel id 6, a success counts only if appPurchaseData and
                    // appPurchaseSign are non-empty in jsonObject. getString throws when a key is
                    // missing, and that too counts as a failure.
                    try {
                        //如果购买数据为空,算该订单为失败订单
                        if (TextUtils.isEmpty(jsonObject.getString("appPurchaseData"))
                                || TextUtils.isEmpty(jsonObject.getString("appPurchaseSign"))) {
                            YWCommonSDK.getEventHandler().onPayComplete(8006, message);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        YWCommonSDK.getEventHandler().onPayComplete(8006, message);
                        return;
                    }
                }
                // The game hears of the success before the server recheck starts, and later checks
                // do not change that result.
                YWCommonSDK.getEventHandler().onPayComplete(8005, message);
                afterPayQuery(activity, jsonObject);
            }

            @Override
            public void onFailed(String message) {
                YWCommonSDK.getEventHandler().onPayComplete(8006, message);
            }

            @Override
            public void onCanceled(String message) {
                YWCommonSDK.getEventHandler().onPayComplete(8007, message);
            }
        });
    }

    /**
     * 查单接口
     *
     * @param jsonObject
     */
    private void afterPayQuery(Activity activity, final JSONObject jsonObject) {
        // For channel id 6 there are always three rechecks through huaweiCheckPay, whatever
        // needCheck says. Other channels are rechecked only when the server's order info asked for
        // it with a positive checkNum.
        L.e(TAG, "afterPayQuery() ywOrderId:" + jsonObject.optString("ywOrderId"));

        int channelId = ChannelSDKUtils.getChannelId(activity);
        if (channelId == 6) {
            huaweiCheckPay(activity, jsonObject, 3, 0);
            return;
        }

        if (needCheck) {
            if (checkNum > 0) {
                // The order is saved in the database before polling starts. A confirmed check
                // deletes it, so an order that is never confirmed stays stored.
                YWGameOrderInfo orderInfo = YWGameOrderHelper.getYWGameOrderInfo(jsonObject);
                boolean isSuccess = YWGameOrderHelper.insertOrderInfoToDB(activity, orderInfo);
                L.e(TAG, "insert order success:" + isSuccess);
                if (ChannelUtil.isYSDK(activity)) {
                    //断点 校验
                    yinYongBaoCheckPay(activity, jsonObject, checkNum, checkTime, 0, orderInfo);
                } else {
                    checkPay(activity, jsonObject, checkNum, checkTime, 0, orderInfo);
                }
            } else {
                L.e(TAG, "check num error, please check config");
            }
        }
    }

    /**
     * 查单
     *
     * @param jsonObject
     * @param checkNum
     * @param checkTime
     * @param index
     */
    private void checkPay(final Activity activity, final JSONObject jsonObject, final int checkNum, final int checkTime, final int index, final YWGameOrderInfo orderInfo) {
        // A recursive poll. index starts at 0 and each retry passes index+1, which stops after
        // checkNum server calls. For example, checkNum 3 and checkTime 5 mean at most three calls
        // 5000 ms apart. Code 6004 stops retrying with a login-expired toast.
        final int nextNum = index + 1;
        if (nextNum <= checkNum) {
            YWCommonSDKTask.getInstance().checkPay(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    L.d(TAG, "checkPay() success");
                    // A confirmed order is removed from the database. A failed delete is only
                    // logged.
                    boolean isSuccess = YWGameOrderHelper.deleteOrderInfoFromDB(activity, orderInfo);
                    if (!isSuccess) {
                        L.e(TAG, "数据库-订单 删除失败，但反查成功，可以忽略");
                    }
                }

                @Override
                public void onError(int resultCode, String errorMsg) {
                    L.e(TAG, "checkPay() onError, will check again! errorMsg:" + errorMsg);
                    if (resultCode == 6004) {
                        ToastUtil.showLong(activity, "充值时登录失效,请尝试重新登录后查看是否到账!");
                    } else {
                        // Each retry starts a new HandlerThread and waits checkTime seconds. The
                        // next call therefore runs on that thread, which then quits.
                        final HandlerThread thread = new HandlerThread("ChildThread");
                        thread.start();
                        Handler handler = new Handler(thread.getLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPay(activity, jsonObject, checkNum, checkTime, nextNum,orderInfo);
                                thread.quitSafely();
                            }
                        }, checkTime * 1000);
                    }
                }
            });
        }
    }

    /**
     * 查单,ysdk 断点查单
     *
     * @param jsonObject
     * @param checkNum
     * @param checkTime
     * @param index
     */
    private void yinYongBaoCheckPay(final Activity activity, final JSONObject jsonObject, final int checkNum, final int checkTime, final int index, final YWGameOrderInfo orderInfo) {
        // The same attempt counting and retry timing as checkPay, but against
        // yinYongBaoChargeCheck.
        final int nextNum = index + 1;
        if (nextNum <= checkNum) {
            YWCommonSDKTask.getInstance().yinYongBaoChargeCheck(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    L.d(TAG, "checkPay() success");
                    boolean isSuccess = YWGameOrderHelper.deleteOrderInfoFromDB(activity, orderInfo);
                    if (!isSuccess) {
                        L.e(TAG, "数据库-订单 删除失败，但反查成功，可以忽略");
                    }
                }

                @Override
                public void onError(int resultCode, String errorMsg) {
                    L.e(TAG, "checkPay() onError, will check again! errorMsg:" + errorMsg);
                    if (resultCode == 6004) {
                        ToastUtil.showLong(activity, "充值时登录失效,请尝试重新登录后查看是否到账!");
                    } else {
                        final HandlerThread thread = new HandlerThread("ChildThread");
                        thread.start();
                        Handler handler = new Handler(thread.getLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                yinYongBaoCheckPay(activity, jsonObject, checkNum, checkTime, nextNum,orderInfo);
                                thread.quitSafely();
                            }
                        }, checkTime * 1000);
                    }
                }
            });
        }
    }

    /**
     * Reads isCheck, checkNum and checkTime from the ywOrderInfo string. For example,
     * {"isCheck":1,"checkNum":3,"checkTime":5} enables three polls. A missing key reads as 0, so
     * polling stays off. An empty or non-JSON string turns polling off too, so no earlier order's
     * values are reused.
     */
    private void resolveOrderCheckInfo(JSONObject jsonObject) {
        needCheck = false;
        checkNum = 0;
        checkTime = 0;
        String ywOrderInfoStr = jsonObject.optString("ywOrderInfo");
        if (!TextUtils.isEmpty(ywOrderInfoStr)) {
            try {
                JSONObject ywOrderInfoJson = new JSONObject(ywOrderInfoStr);
                int isCheck = ywOrderInfoJson.optInt("isCheck");
                needCheck = (isCheck == 1);
                checkNum = ywOrderInfoJson.optInt("checkNum");
                checkTime = ywOrderInfoJson.optInt("checkTime");
                L.e(TAG, "isCheck:" + needCheck + ", checkNum:" + checkNum + ", checkTime:" + checkTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every param value is turned into a String with String.valueOf, so a null value becomes
     * "null". The same map then goes to both the channel and the server.
     */
    @Override
    public void setExtraData(final Activity activity, final HashMap<String, Object> params) {
        Log.e(TAG, "setExtraData(), params:" + params.toString());
        if (!checkApi()) {
            return;
        }
        HashMap<String, String> channelRoleInfo = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final String value = String.valueOf(entry.getValue());
            channelRoleInfo.put(key, value);
        }

        // Channels flagged by isNeedChannelUserInfo also get the logged-in channel user id, under
        // the key "channelUserid".
        if (ChannelUtil.isNeedChannelUserInfo(activity)) {
            channelRoleInfo.put("channelUserid", YWCommonApplication.getChannelUserId());
        }

        ywChannelProvider.setExtraData(activity, channelRoleInfo);
        YWCommonSDKTask.getInstance().sendRoleData(activity, channelRoleInfo);
    }

    /**
     * Lifecycle forwarding depends on the channel's interfaces. onCreate, onSaveInstanceState and
     * onConfigurationChanged need IYWSDKFullLifecycle, and the other callbacks need
     * IYWSDKLifecycle.
     */
    @Override
    public void onCreate(Activity activity) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKFullLifecycle) {
            ((IYWSDKFullLifecycle) ywChannelProvider).onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onStart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!checkApi()) {
            return;
        }
        // Restarts the play-time tasks that onStop paused. Before the first login both tasks are
        // null and nothing starts.
        if (limitGameTimeGetTask != null && !limitGameTimeGetTask.isRun) {
            limitGameTimeGetTask.start();
        }
        if (limitGameTimeAddTask != null && !limitGameTimeAddTask.isRun) {
            limitGameTimeAddTask.start();
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!checkApi()) {
            return;
        }

        // The play-time tasks are stopped while the activity is not visible and resume in
        // onResume.
        if (limitGameTimeGetTask != null && limitGameTimeGetTask.isRun) {
            limitGameTimeGetTask.stop();
        }
        if (limitGameTimeAddTask != null && limitGameTimeAddTask.isRun) {
            limitGameTimeAddTask.stop();
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        L.e(TAG, "onDestroy()");
        if (!checkApi()) {
            return;
        }

        // Setting the tasks to null makes the next login create new ones bound to its own
        // Activity.
        if (limitGameTimeGetTask != null) {
            limitGameTimeGetTask.stop();
            limitGameTimeGetTask = null;
        }
        if (limitGameTimeAddTask != null) {
            limitGameTimeAddTask.stop();
            limitGameTimeAddTask = null;
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onDestroy(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKFullLifecycle) {
            ((IYWSDKFullLifecycle) ywChannelProvider).onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!checkApi()) {
            return;
        }
        // Permission results are forwarded only to channels that implement IYWChannelPermissition.
        if (ywChannelProvider instanceof IYWChannelPermissition) {
            ((IYWChannelPermissition) ywChannelProvider).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!checkApi()) {
            return;
        }
        if (ywChannelProvider instanceof IYWSDKFullLifecycle) {
            ((IYWSDKFullLifecycle) ywChannelProvider).onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * 弹窗提示后登出并退出游戏
     */
    private void showExitDialog(final Activity activity, final String message) {
        // The dialog leaves only one way out. It is not cancelable, the key listener swallows
        // every key, and both the button and the back key log out, finish the activity and end the
        // process with System.exit(0).
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout(activity, new JSONObject());
                        activity.finish();
                        System.exit(0);
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (KeyEvent.KEYCODE_BACK == keyCode) {
                            logout(activity, new JSONObject());
                            activity.finish();
                            System.exit(0);
                        }
                        // Returning true consumes every key, not only back, so no other key can
                        // dismiss the dialog.
                        return true;
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * Checks that the share data fits the share type before it reaches the channel. A null
     * callback is only logged. A channel without IYWShare gets nothing, and the callback is not
     * called.
     */
    @Override
    public void share(final Activity activity, final YWShareData ywShareData, final OnShareCallback onShareCallback) {
        if (!checkApi()) {
            return;
        }

        if (onShareCallback == null) {
            L.e(TAG, "error onShareCallback 不可以为空");
            return;
        }

        if (ywChannelProvider instanceof IYWShare) {
            if (activity == null || ywShareData == null) {
                onShareCallback.fail("activity 或 YWShareData 不可以为空");
            } else {
                // Each failed check overwrites error, so the last failing check wins. For type 4
                // with no url and no thumb, the thumb message is reported.
                String error = null;
                final int shareType = ywShareData.getShareType();

                /*QQ*/
                if (shareType == 3 || shareType == 4) {
                    // QQ image-only shares need a non-empty big image string, and link shares need
                    // a url. Type 4 also needs a thumb.
                    if (ywShareData.isOnlyPicture()) {
                        if (TextUtils.isEmpty(ywShareData.getShareQQImageBig())) {
                            error = "QQ分享大图，ShareQQImageBig 不可以为null";
                        }
                    } else {
                        if (TextUtils.isEmpty(ywShareData.getShareUrl())) {
                            error = "QQ分享链接，ShareUrl 不可以为null";
                        }
                        if (4 == ywShareData.getShareType()) {
                            if (TextUtils.isEmpty(ywShareData.getShareQQImageThumb())) {
                                error = "QQ空间分享链接，ShareQQImageThumb缩略图不可以为null";
                            }
                        }
                    }
                }
                /*微信*/
                else if (shareType == 1 || shareType == 2) {
                    // WeChat image checks test the object for null, not for an empty string as the
                    // QQ checks do.
                    if (ywShareData.isOnlyPicture()) {
                        if (ywShareData.getShareImageBig() == null) {
                            error = "微信分享大图，ShareImageBig 不可以为null";
                        }
                    } else {
                        // An empty url turns this into a text share, which then needs ShareText. A
                        // share with a url needs a thumb image.
                        if (TextUtils.isEmpty(ywShareData.getShareUrl())) {
                            if (TextUtils.isEmpty(ywShareData.getShareText())) {
                                error = "ShareUrl为空，识别为text分享，ShareText 不可以为null";
                            }
                        } else {
                            if (ywShareData.getShareImageThumb() == null) {
                                error = "微信分享链接，ShareImageThumb不可以为null";
                            }
                        }
                    }
                }
                /*微博*/
                else if (shareType == 5) {
                    // Type 5 checks only the image-only case. Other share types are not validated
                    // and go straight to the channel.
                    if (ywShareData.isOnlyPicture() && ywShareData.getShareImageBig() == null) {
                        error = "微博分享大图，ShareImageBig  不可以为null";
                    }
                }

                if (!TextUtils.isEmpty(error)) {
                    onShareCallback.fail(error);
                } else {
                    ((IYWShare) ywChannelProvider).share(activity, ywShareData, onShareCallback);
                }
            }
        }
    }

    @Override
    public void openGameCenterApp(Activity activity, JSONObject params) {
        if (!checkApi()) {
            return;
        }

        if (ywChannelProvider instanceof IYWGameCenter) {
            ((IYWGameCenter) ywChannelProvider).openGameCenterApp(activity, params);
        }
    }

    @Override
    public boolean isOpenFromGameCenter(Activity activity) {
        if (!checkApi()) {
            return false;
        }

        if (ywChannelProvider instanceof IYWGameCenter) {
            return ((IYWGameCenter) ywChannelProvider).isOpenFromGameCenter(activity);
        }
        return false;
    }

    @Override
    public void getGameVIPState(Activity activity, OnGameVIPCallback onGameVIPCallback) {
        if (!checkApi()) {
            return;
        }

        if (ywChannelProvider instanceof IYWGameCenter) {
            ((IYWGameCenter) ywChannelProvider).getGameVIPState(activity, onGameVIPCallback);
        }
    }

    @Override
    public void getRealNameInfo(Activity activity, OnRealNameCallback onRealNameCallback) {
        // This method has no checkApi guard. Channels without IYWRealName get onfail.
        if(ywChannelProvider instanceof IYWRealName){
            ((IYWRealName)ywChannelProvider).getRealNameInfo(activity,onRealNameCallback);
        }else {
            onRealNameCallback.onfail();
        }
    }

    @Override
    public void accountCancellation(Activity activity) {
        if (!checkApi()) {
            return;
        }

        // Account cancellation is reached through the IYWShare interface.
        if (ywChannelProvider instanceof IYWShare) {
            ((IYWShare) ywChannelProvider).accountCancellation(activity);
        }
    }

    @Override
    public boolean hasLogout(Activity activity) {
        // The answer comes from LogoutData for the current channel, not from the channel object.
        return LogoutData.hasLogout(ChannelSDKUtils.getChannel(activity));
    }

    @Override
    public boolean hasDelete(Activity activity) {
        // Always false here, whatever the channel.
        return false;
    }

    @Override
    public void showMenubar(Activity activity) {
        if (!checkApi()) {
            return;
        }

        if (ywChannelProvider instanceof ISDKMenubar) {
            ((ISDKMenubar) ywChannelProvider).showMenubar(activity);
        }
    }

    @Override
    public void hideMenubar(Activity activity) {
        if (!checkApi()) {
            return;
        }

        if (ywChannelProvider instanceof ISDKMenubar) {
            ((ISDKMenubar) ywChannelProvider).hideMenubar(activity);
        }
    }


    /**
     * Called after each successful credential exchange, but it only logs.
     */
    public void autoCheckPay(Activity activity) {
        L.e(TAG, "autoCheckPay()");
    }

    /**
     * Rechecks purchases that the channel reports as pending. Datas and signs are paired by index,
     * and a data entry without a matching non-empty sign is skipped. Each complete pair gets up to
     * three server checks through huaweiCheckPay. A channel failure is ignored.
     */
    private void checkHuaweiAppPurchaseData(final Activity activity) {
        if (ywChannelProvider instanceof IYWCheckHuaweiPay) {
            ((IYWCheckHuaweiPay) ywChannelProvider).checkAppPurchaseData(activity, new OnCheckAppPurchaseDataCallback() {
                @Override
                public void onSuccess(List<String> appPurchaseDatas, List<String> appPurchaseSigns) {
                    for (int i = 0; i < appPurchaseDatas.size(); i++) {
                        String appPurchaseData = appPurchaseDatas.get(i);
                        String appPurchaseSign = null;
                        if (i < appPurchaseSigns.size()) {
                            appPurchaseSign = appPurchaseSigns.get(i);
                        }
                        if (!TextUtils.isEmpty(appPurchaseData) && !TextUtils.isEmpty(appPurchaseSign)) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("appPurchaseData", appPurchaseData);
                                jsonObject.put("appPurchaseSign", appPurchaseSign);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            huaweiCheckPay(activity, jsonObject, 3, 0);
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    private void showTipDialog(final Activity activity, final int type, final  String limitMsg) {
        // A null Activity ends the call silently. Otherwise the non-cancelable tip can only be
        // closed with its submit button, and the detail button opens AntiAddictionDetailDialog
        // above it.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TipDialog tipDialog = new TipDialog(activity);
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setTip(limitMsg);
                tipDialog.setDetailClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AntiAddictionDetailDialog dialog = new AntiAddictionDetailDialog(activity);
                        dialog.show();
                    }
                });
                tipDialog.setSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            }
        });
    }

    /**
     * checkPay 华为断点查单
     *
     * @param jsonObject
     * @param checkNum
     * @param index
     */
    private void huaweiCheckPay(final Activity activity, final JSONObject jsonObject, final int checkNum, final int index) {
        // Same attempt counting as checkPay, with a fixed 3000 ms delay. Three attempts means at
        // most three server calls about 3 s apart. It calls yinYongBaoChargeCheck, and 6004 stops
        // retrying with a toast.
        final int nextNum = index + 1;
        if (nextNum <= checkNum) {
            YWCommonSDKTask.getInstance().yinYongBaoChargeCheck(activity, jsonObject, new OnCommonSDKPayQueryCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    L.d(TAG, "checkPay() success");
                    // After the server confirms, the purchase is consumed only when
                    // appPurchaseData has a non-empty purchaseToken and ywPriceType is 0, or
                    // missing, since optInt gives 0. A missing key throws and is printed, and
                    // nothing is consumed.
                    try {
                        String appPurchaseData = jsonObject.getString("appPurchaseData");
                        if (!TextUtils.isEmpty(appPurchaseData)) {
                            JSONObject object = new JSONObject(appPurchaseData);
                            String token = object.getString("purchaseToken");
                            if (!TextUtils.isEmpty(token)) {
                                // The cast here needs a channel that implements IYWCheckHuaweiPay.
                                if (object.optInt("ywPriceType") == 0) {
                                    ((IYWCheckHuaweiPay)ywChannelProvider).consumePurchase(activity, token);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int resultCode, String errorMsg) {
                    L.e(TAG, "checkPay() onError, will check again! errorMsg:" + errorMsg);
                    if (resultCode == 6004) {
                        ToastUtil.showLong(activity, "充值时登录失效,请尝试重新登录后查看是否到账!");
                    } else {
                        final HandlerThread thread = new HandlerThread("ChildThread");
                        thread.start();
                        Handler handler = new Handler(thread.getLooper());

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                huaweiCheckPay(activity, jsonObject, checkNum, nextNum);
                                thread.quitSafely();
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    /**
     * 检查华为订阅商品状态
     */
    @Override
    public void checkSubProductStatus(final Activity activity, String productIds, final OnProductStatusCallback onProductStatusCallback) {
        // The channel's subscription list is passed to the caller first. Each entry whose orderId
        // is not yet marked in local preferences is then reported to the server, and only a
        // successful report marks it, so failed entries are sent again on the next call.
        if (!checkApi()) {
            return;
        }

        if (ywChannelProvider instanceof IYWCheckHuaweiPay) {
            ((IYWCheckHuaweiPay) ywChannelProvider).checkSubProductStatus(activity, productIds, new OnProductStatusCallback() {
                @Override
                public void onSuccess(List<String> data) {
                    if (onProductStatusCallback != null) {
                        onProductStatusCallback.onSuccess(data);
                    }
                    L.e(TAG, "华为订阅 " + data);

                    // Empty entries are skipped. A non-JSON entry is printed and skipped without
                    // stopping the loop.
                    if (data != null && !data.isEmpty()) {
                        for (String s : data) {
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String orderId = jsonObject.optString("orderId");
                                    // An already-marked orderId is not sent again. This keeps
                                    // repeated checks from reporting the same order twice.
                                    if (!checkHuaWeiSubIapLocal(activity, orderId)) {
                                        YWCommonSDKTask.getInstance().huaweiSubIap(activity, jsonObject, new OnCommonCallbackJson() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                String orderId = jsonObject.optString("orderId");
                                                // The mark uses the orderId from the server
                                                // response, not the one read from the channel entry.
                                                addHuaWeiSubIapLocal(activity, orderId);
                                            }

                                            @Override
                                            public void onError(int code, String msg) {

                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    if (onProductStatusCallback != null) {
                        onProductStatusCallback.onFailure(msg, code);
                    }

                }
            });
        }
    }

    /**
     * Returns whether the orderId was marked in yw_union_sdk_huawei_order. An id that was never
     * marked gives false.
     */
    public boolean checkHuaWeiSubIapLocal(Context context, String orderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yw_union_sdk_huawei_order", Activity.MODE_PRIVATE);//读入数据;
        boolean flag = sharedPreferences.getBoolean(orderId, false);
        return flag;
    }

    /**
     * commit() writes the mark synchronously, so a following checkHuaWeiSubIapLocal sees it.
     */
    public void addHuaWeiSubIapLocal(Context context, String orderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yw_union_sdk_huawei_order", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(orderId, true);
        editor.commit();
    }

}
