/*
 * Bridges the game-side channel interfaces to the DCPlatform and DCSDK singletons, translating the
 * game's JSON and map arguments into platform calls and platform result codes back into the game's
 * callbacks. init registers one listener that serves every later login, logout and pay result, so
 * init must run before login, logout or pay can report anything. login, logout and pay only store
 * the caller's callback in a field and start the platform action, and the shared listener later
 * reads that field. Most platform calls run through activity.runOnUiThread, and the Activity
 * lifecycle hooks are forwarded to DCSDK unchanged.
 */
package com.bellalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.platform.DCExitListener;
import com.dc.sdk.platform.DCInitListener;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.verify.DCToken;
import com.yw.game.sdk.IYWChannelLogout;
import com.yw.game.sdk.IYWChannelPermissition;
import com.yw.game.sdk.IYWRealName;
import com.yw.game.sdk.callback.OnChannelExitCallback;
import com.yw.game.sdk.callback.OnChannelInitedCallback;
import com.yw.game.sdk.callback.OnChannelLoginCallback;
import com.yw.game.sdk.callback.OnChannelLogoutCallback;
import com.yw.game.sdk.callback.OnChannelPayCallback;
import com.yw.game.sdk.callback.OnRealNameCallback;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.L;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道游戏SDK
 */

public class BellaLiaChannelGameSDK implements IYWChannelLogout, IYWChannelPermissition, IYWRealName {
    private static final String TAG = "BellaLiaChannelGameSDK";

    /**
     * Stored by login and read by the init listener's onLoginResult; it stays null until login has
     * been called, so login results that arrive earlier are dropped.
     */
    private OnChannelLoginCallback onChannelLoginCallback;
    /**
     * Written by both logout and setLogout, so whichever ran last receives the platform's onLogout
     * notification.
     */
    private OnChannelLogoutCallback onChannelLogoutCallback;
    /**
     * Set by a successful login and read in pay, where it is passed to PayParams.setUserId.
     */
    private String userId;
    /**
     * Assigned at the start of pay and read by onPayResult; a later pay call replaces it, so only
     * the newest callback hears any result.
     */
    private OnChannelPayCallback onChannelPayCallback;


    /**
     * Always answers false, whatever the activity.
     */
    @Override
    public boolean isSupportAntiAddiction(Activity activity) {
        return false;
    }

    @Override
    public void exit(final Activity activity, JSONObject jObj, final OnChannelExitCallback callback) {
        L.d(TAG, "exit()");
        // The platform decides when the game may close, and only its onGameExit triggers the local
        // exit dialog; the game's callback fires only after that dialog completes, always with
        // "exit".
        DCPlatform.getInstance().exitSDK(new DCExitListener() {

            @Override
            public void onGameExit() {
                ChannelSDKUtils.showExitDialog(activity, new ChannelSDKUtils.OnExitCallback() {
                    @Override
                    public void onComplete() {
                        callback.onComplete("exit");
                    }
                });
            }

        });
    }

    @Override
    public void getRealNameInfo(Activity activity, OnRealNameCallback callback) {

    }

    /**
     * 渠道初始化
     *
     * @param activity 初始化的activity
     * @param callback
     */
    @Override
    public void init(final Activity activity, final OnChannelInitedCallback callback) {
        // Runs on the caller's thread before the platform init is queued on the UI thread.
        ChannelSDKUtils.getChannelGameInfo(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "init 调用初始化接口");
                // This listener is the only route by which login, logout and pay results come
                // back, and it captures the init activity, which onPayResult later uses for its
                // toasts.
                DCPlatform.getInstance().init(activity, new DCInitListener() {


                    @Override
                    public void onInitResult(int code, String msg) {
                        L.d(TAG, "onInitResult " + "result.code:" + code + ";msg:" + msg);
                        // Code 1 is reported as success and code 2 as an error with the message
                        // appended; any other code is ignored, so the init callback may never
                        // fire.
                        switch (code) {
                            case 1:
                                callback.onSuccess("init complete");
                                break;
                            case 2:
                                callback.onError("init fail" + msg);
                                break;
                            default:
                                break;
                        }
                    }

                    /**
                     * 登录回调
                     * @param code - 4 : 登录成功；5 : 登录失败.
                     * @param msg 登录成功后的用户信息，详见 {@link DCToken}.
                     */
                    @Override
                    public void onLoginResult(int code, DCToken msg) {
                        L.d(TAG, "onLoginResult " + "result.code:" + code + ";msg:" + msg);
                        switch (code) {

                            // On success the four token values are copied under the keys userId,
                            // realNameInfo, sign and exInfo, so the game receives a JSON string
                            // such as {"userId":"u1","sign":"s",...}.
                            case 4:
                                String uid = msg.getUserID();//登录成功后获取的userId。
                                userId = uid;
                                String realNameInfo = msg.getRealNameInfo();//实名信息
                                String sign = msg.getSign();//登录成功后获取的Sign
                                String exInfo = msg.getExInfo();//登录成功后获取扩展信息。
                                JSONObject result = new JSONObject();

                                // The JSON is built only when a login callback is registered; a
                                // failure while building it is still reported to the game as a
                                // failed login with code -1.
                                if (onChannelLoginCallback != null) {
                                    try {
                                        result.put("userId", uid);
                                        result.put("realNameInfo", realNameInfo);
                                        result.put("sign", sign);
                                        result.put("exInfo", exInfo);
                                        onChannelLoginCallback.onSuccess(result.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onChannelLoginCallback.onFailed(ChannelSDKUtils
                                                .generateResultMsg(-1, "login success but come across JSONException"));
                                    }
                                }

                                // Runs after the game has been told of the success, and even when
                                // no login callback is registered.
                                if (DCPlatform.getInstance().isRealName()) {
                                    DCPlatform.getInstance().realNameRegister();
                                }
                                break;
                            case 5:

                                // A failed login is reported with code -1 and a fixed message; the
                                // platform's own message is not forwarded.
                                if (onChannelLoginCallback != null) {
                                    onChannelLoginCallback.onFailed(ChannelSDKUtils.generateResultMsg(-1, "login failed "));
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSwitchAccount(DCToken msg) {
                        // An account switch is only recorded here and never reaches any game
                        // callback.
                        L.d(TAG, "onSwitchAccount " + "result.code:" + ";msg:" + msg);
                    }

                    @Override
                    public void onLogout() {
                        L.d(TAG, "onLogout " + "result");

                        // The same notification serves logouts the game asked for and logouts the
                        // platform started.
                        if (onChannelLogoutCallback != null) {
                            onChannelLogoutCallback.onComplete("logout success");
                        }
                    }

                    /**
                     * 支付回调
                     * @param code - 10 : 支付成功；11 : 支付失败.
                     * @param msg 支付结果信息.
                     */
                    @Override
                    public void onPayResult(int code, String msg) {
                        L.d(TAG, "pay result. code:" + code + ";msg:" + msg);
                        // Without a registered pay callback the result is dropped, and no toast is
                        // shown either.
                        if (onChannelPayCallback != null) {
                            switch (code) {
                                // Code 10 is success and code 11 failure, following the platform
                                // javadoc above; each also shows a long toast on the init
                                // activity, and other codes do nothing.
                                case 10:
                                    onChannelPayCallback.onSuccess("pay success");
                                    Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                                    break;
                                case 11:
                                    onChannelPayCallback.onFailed("pay fail");
                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void exitSuc() {
                        // Only recorded; exit completion is driven by the exitSDK listener
                        // instead.
                        L.d(TAG, "exitSuc " + "result");

                    }
                });
            }
        });
    }


    @Override
    public void login(final Activity activity, JSONObject jObj, final OnChannelLoginCallback callback) {
        L.d(TAG, "login（）");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set inside the UI runnable just before the platform login, so the callback is in
                // place before that login can report back.
                onChannelLoginCallback = callback;
                DCPlatform.getInstance().login(activity);
            }
        });
    }

    @Override
    public void logout(final Activity activity, JSONObject jObj, final OnChannelLogoutCallback callback) {
        L.d(TAG, "logout（）");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same order as login: the callback is stored first, then the platform logout is
                // started.
                onChannelLogoutCallback = callback;
                DCPlatform.getInstance().logout();
            }
        });
    }


    /**
     * 游戏SDK-渠道支付
     *
     * @param activity           当前activity
     * @param jsonObject         SDK返回的订单信息Json格式数据
     * @param onChannelPayCallback SDK支付回调
     */
    @Override
    public void pay(final Activity activity, final JSONObject jsonObject, OnChannelPayCallback onChannelPayCallback) {
        L.d(TAG, "pay（）" + jsonObject);
        // Assigned on the calling thread before the runnable is queued, unlike login and logout,
        // which store their callback on the UI thread.
        this.onChannelPayCallback = onChannelPayCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // optString returns an empty string rather than null for missing keys, so absent
                // fields reach PayParams as empty strings.
                String productName = jsonObject.optString("productName");//商品名字
                String productId = jsonObject.optString("productId");//商品id
                String productDesc = jsonObject.optString("productDesc");//商品描述
                // These reads discard their results, so rate, gameMoneyName, partyName and
                // ywOrderInfo never reach the platform.
                jsonObject.optString("rate");
                String extend = jsonObject.optString("extend");//扩展数据
                jsonObject.optString("gameMoneyName");
                String roleId = jsonObject.optString("roleId");//角色id
                String roleName = jsonObject.optString("roleName");//角色名字
                String roleLevel = jsonObject.optString("level");//角色等级
                jsonObject.optString("partyName");
                String balance = jsonObject.optString("balance");//玩家当前余额
                String serverId = jsonObject.optString("serverId");//服务器id
                String serverName = jsonObject.optString("serverName");//服务器名字
                String roleVip = jsonObject.optString("roleVip");//玩家当前vip等级
                String ywOrderId = jsonObject.optString("ywOrderId");//订单id
                String notifyUrl = jsonObject.optString("notifyUrl");//支付通知地址
                jsonObject.optString("ywOrderInfo");

                // amount must be an integer string: "600" gives 600, then 600.0f, and setPrice
                // receives 600 again; an empty or decimal value makes Integer.valueOf throw inside
                // the runnable, so the platform pay call is never made.
                float amount = Integer.valueOf(jsonObject.optString("amount"));//金额
                PayParams payParams = new PayParams();

                //商品信息
                payParams.setCpOrderId(ywOrderId);
                // Every order is sent as a single unit, with the order's full price as its price.
                payParams.setBuyNum(1);
                // The player's balance goes through str2int, so a missing or non-numeric balance
                // becomes 0 instead of aborting the payment.
                payParams.setCoinNum(str2int(balance));
                payParams.setExtension(extend);
                payParams.setPrice((int) amount);
                payParams.setProductId(productId);
                payParams.setProductName(productName);
                payParams.setProductDesc(productDesc);
                //角色信息
                payParams.setRoleId(roleId);
                payParams.setRoleLevel(roleLevel);
                payParams.setRoleName(roleName);
                //服务器信息
                payParams.setServerId(serverId);
                payParams.setServerName(serverName);
                payParams.setVip(roleVip);
                // The signing type is fixed and does not come from the order JSON.
                payParams.setSignType("MD5");
                payParams.setUserId(userId);
                //支付结果通知地址
                payParams.setPayNotifyUrl(notifyUrl);
                //调用支付接口
                DCPlatform.getInstance().pay(activity, payParams);
            }
        });
    }


    /**
     * Returns 0 for any input Integer.parseInt rejects: "abc", "", null, "12.5" and values beyond
     * int range all give 0, while "42" gives 42.
     */
    public int str2int(String string){
        int result = 0;
        try {
         result = Integer.parseInt(string);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置额外信息
     *
     * @param activity
     * @param data     需要传递的游戏参数
     */
    @Override
    public void setExtraData(final Activity activity, final HashMap<String, String> data) {
        L.d(TAG, "setExtraData()" + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keys are read in lower case except channelUserid, so the game must send exactly
                // these spellings; missing keys give null.
                String roleId = data.get("roleid");
                String roleName = data.get("rolename");
                String roleLevel = data.get("rolelevel");
                String zoneId = data.get("zoneid");
                String zoneName = data.get("zonename");
                String partyName = data.get("partyname");
                String vip = data.get("vip");
                String channelUserId = data.get("channelUserid");
                float roleBalance;

                // An empty or missing balance counts as 0, and an unparsable one also falls back
                // to 0; "12.9" parses to 12.9f and is later cut to 12 by the int cast.
                try {
                    roleBalance = TextUtils.isEmpty(data.get("balance")) ? 0 : Float.parseFloat(data.get("balance"));
                } catch (Exception e) {
                    roleBalance = 0;
                    e.printStackTrace();
                }

                // Unlike balance, type has no fallback: a missing or non-numeric value throws
                // here, and nothing is submitted.
                int type = Integer.parseInt(data.get("type"));
                int dataType = -1;

                // 游戏事件类型 0/1/2/3 转换为渠道数据类型 3/2/4/5
                switch (type) {
                    case 0:
                        dataType = 3;
                        break;
                    case 1:
                        dataType = 2;
                        break;
                    case 2:
                        dataType = 4;
                        break;
                    case 3:
                        dataType = 5;
                        break;
                }

                UserExtraData userExtraData = new UserExtraData();
                userExtraData.setDataType(dataType);
                userExtraData.setRoleID(roleId);
                userExtraData.setRoleName(roleName);
                userExtraData.setRoleLevel(roleLevel);
                userExtraData.setServerID(zoneId);
                userExtraData.setServerName(zoneName);
                userExtraData.setMoneyNum((int) (roleBalance));
                userExtraData.setVip(vip);
                userExtraData.setPartyName(partyName);

                // The channelUserId value read above is never put into userExtraData.
                DCPlatform.getInstance().submitExtraData(userExtraData);
            }
        });
    }

    @Override
    public void setLogout(OnChannelLogoutCallback callback) {
        // Only stores the callback, so a platform-started logout can reach the game without the
        // game calling logout first.
        onChannelLogoutCallback = callback;

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This and the lifecycle hooks below forward to DCSDK and ignore the activity argument.
        DCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DCSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DCSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onDestroy(Activity activity) {
        DCSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart(Activity activity) {
        DCSDK.getInstance().onRestart();
    }

    @Override
    public void onStart(Activity activity) {
        DCSDK.getInstance().onStart();
    }


    @Override
    public void onPause(Activity activity) {
        DCSDK.getInstance().onPause();
    }



    @Override
    public void onStop(Activity activity) {
        DCSDK.getInstance().onStop();
    }

    @Override
    public void onResume(Activity activity) {
        DCSDK.getInstance().onResume();
    }

}
