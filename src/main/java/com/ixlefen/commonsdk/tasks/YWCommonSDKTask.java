/*
 * The SDK's calls to the game's server. Each method posts a form to the ApiConfig URL of the same
 * name through YWRequestManager. Every post also carries gameId, channelId, openId and the OAID
 * kept by setOaid, plus a timestamp and a sign over all of them. The server answers
 * {code, msg, body}: code 0 gives the callback's onSuccess with body, any other code gives onError
 * with code and msg, and a request that fails gives 6003. Callbacks arrive on OkHttp's threads.
 */
package com.ixlefen.commonsdk.tasks;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.callback.OnCommonCallback;
import com.ixlefen.commonsdk.callback.OnCommonCallbackJson;
import com.ixlefen.commonsdk.callback.OnCommonLimitTimeCallback;
import com.ixlefen.commonsdk.callback.OnCommonSDKInitCallback;
import com.ixlefen.commonsdk.callback.OnCommonSDKLoginCallback;
import com.ixlefen.commonsdk.callback.OnCommonSDKPayQueryCallback;
import com.ixlefen.commonsdk.callback.OnQueryServerTimeCallback;
import com.ixlefen.commonsdk.callback.OnRealNameCallback;
import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.ixlefen.commonsdk.util.SignUtil;
import com.yw.game.sdk.YwConfig;
import com.yw.game.sdk.http.ApiConfig;
import com.yw.game.sdk.http.IYWReqCallback;
import com.yw.game.sdk.http.YWRequestManager;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.DeviceUtil;
import com.yw.game.sdk.utils.L;
import com.yw.game.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Description: SDK服务端请求
 */
public class YWCommonSDKTask {

    private static final String TAG = YWCommonSDKTask.class.getSimpleName();

    /**
     * 请求失败（网络异常）
     */
    private static final int CODE_NET_ERROR = 6003;

    /**
     * Created on the first getInstance call; every request method then shares this one object and
     * its mOaid.
     */
    private static YWCommonSDKTask instance;

    /**
     * Sent with every later request; "" until setOaid runs.
     */
    private String mOaid = "";

    public static YWCommonSDKTask getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (YWCommonSDKTask.class) {
                if (instance == null) {
                    instance = new YWCommonSDKTask();
                }
            }
        }
        return instance;
    }

    public void setOaid(String oaid) {
        // A null OAID is stored as an empty string, so post never puts null into the form; only
        // requests made after this call carry the new value.
        mOaid = oaid == null ? "" : oaid;
    }

    /**
     * 游戏信息（初始化），参数为游戏传入的初始化参数
     */
    public void getGameInfo(Activity activity, JSONObject object, OnCommonSDKInitCallback callback) {
        // toParams flattens the game's init JSON to strings; any key the game supplies itself,
        // such as gameId, wins over the common value post would add, because post only adds values
        // that are absent.
        post(activity, ApiConfig.getInitUrl(), toParams(object), json(callback));
    }

    /**
     * 广告平台初始化配置，body 带 channel、configChannel
     */
    public void adInitConfig(Activity activity, final OnCommonCallbackJson callback) {
        HashMap<String, String> params = new HashMap<>();
        // The sub-channel id is sent as decimal text alongside the common values.
        params.put("subChannelId", String.valueOf(ChannelSDKUtils.getSubChannelId(activity)));
        post(activity, ApiConfig.getADInitConfig(), params, json(callback));
    }

    /**
     * 服务器时间，body 的 time 单位为秒
     */
    public void getServerTime(Activity activity, final OnQueryServerTimeCallback callback) {
        // No fields of its own go out, only the common values, the timestamp and the sign.
        post(activity, ApiConfig.getServerTime(), new HashMap<String, String>(), new OnReply() {
            @Override
            public void onSuccess(JSONObject body, String msg) {
                // A reply without a time counts as an error, since the caller parses it as a number.
                if (body != null && body.has("time")) {
                    // optString returns the time as text even when the server sent a number, e.g.
                    // a numeric 12345 becomes "12345".
                    callback.onSuccess(body.optString("time"));
                } else {
                    callback.onError(-1, "no time in reply");
                }
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * OAID 证书，回调收到整个回复（body 带 certName、content）
     */
    public void getOaidCert(Activity activity, final IYWReqCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", activity.getPackageName());
        // This uses the raw IYWReqCallback overload of post rather than OnReply, so the caller
        // receives the whole reply and not just body; a non-zero or missing code is turned into
        // onReqFailed with the server's msg.
        post(activity, ApiConfig.getOaidCertUrl(), params, new IYWReqCallback() {
            @Override
            public void onReqSuccess(JSONObject response) {
                // A reply with no code reads as -1 and so counts as a failure.
                if (response.optInt("code", -1) == 0) {
                    callback.onReqSuccess(response);
                } else {
                    callback.onReqFailed(response.optString("msg"));
                }
            }

            @Override
            public void onReqFailed(String msg) {
                callback.onReqFailed(msg);
            }
        });
    }

    /**
     * 用渠道登录结果换取 openId、channelUserId
     */
    public void getLoginCredential(Activity activity, String channelCredential, String oaid, OnCommonSDKLoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("credential", channelCredential);
        // This oaid is put before post runs, so for this request it overrides the value kept by
        // setOaid; null becomes an empty string.
        params.put("oaid", oaid == null ? "" : oaid);
        post(activity, ApiConfig.getLoginUrl(), params, json(callback));
    }

    /**
     * 下单，body 带 orderId、notifyUrl、orderInfo
     */
    public void getPayParams(Activity activity, JSONObject jsonObject, OnCommonSDKPayQueryCallback callback) {
        post(activity, ApiConfig.getPayParam(), toParams(jsonObject), json(callback));
    }

    /**
     * 查单
     */
    public void checkPay(Activity activity, JSONObject jsonObject, OnCommonSDKPayQueryCallback callback) {
        post(activity, ApiConfig.getApiCheckPay(), toParams(jsonObject), json(callback));
    }

    /**
     * 补单：查询本地保存的订单
     */
    public void orderCheck(Activity activity, JSONObject payParamsJson, YWGameOrderInfo orderInfo, OnCommonSDKPayQueryCallback callback) {
        HashMap<String, String> params = toParams(payParamsJson);
        // The saved order's ywOrderId is put after flattening, so it replaces any ywOrderId
        // already in payParamsJson.
        params.put("ywOrderId", orderInfo.getYwOrderId());
        post(activity, ApiConfig.getApiCheckPay(), params, json(callback));
    }

    /**
     * 应用宝下单
     */
    public void getYinYongBaoPayParams(Activity activity, JSONObject jsonObject, OnCommonSDKPayQueryCallback callback) {
        post(activity, ApiConfig.getYinYongBaoPayParam(), toParams(jsonObject), json(callback));
    }

    /**
     * 应用宝查单
     */
    public void yinYongBaoChargeCheck(Activity activity, JSONObject jsonObject, OnCommonSDKPayQueryCallback callback) {
        post(activity, ApiConfig.getApiYinYongBaoCheckPay(), toParams(jsonObject), json(callback));
    }

    /**
     * 应用宝余额，body 带 balance
     */
    public void getYinYongBaoBalance(Activity activity, JSONObject jsonObject, OnCommonSDKPayQueryCallback callback) {
        post(activity, ApiConfig.getBanlanceParam(), toParams(jsonObject), json(callback));
    }

    /**
     * 上报角色信息
     */
    public void sendRoleData(Activity activity, HashMap<String, String> roleInfo) {
        // The role map is copied, so the common values and sign go into the copy and the caller's
        // map is left unchanged.
        post(activity, ApiConfig.getSendRoleUrl(), new HashMap<>(roleInfo), log("sendRoleData"));
    }

    /**
     * 设备数据上报（事件）
     */
    public void reportData(Activity activity, int event) {
        // The one-argument form sends an empty msg.
        reportData(activity, event, "");
    }

    public void reportData(Activity activity, int event, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", String.valueOf(event));
        params.put("msg", msg == null ? "" : msg);
        post(activity, ApiConfig.getReportDataUrl(), params, log("reportData"));
    }

    /**
     * 上报 OAID
     */
    public void postDeviceLog(String oaid, String gameId, Activity activity, final OnCommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oaid", oaid == null ? "" : oaid);
        // Because gameId is put here, post keeps this value instead of
        // YWCommonApplication.getGameId().
        params.put("gameId", gameId);
        params.put("deviceId", DeviceUtil.getDeviceId(activity));
        post(activity, ApiConfig.getDeviceLog(), params, common(callback));
    }

    /**
     * 华为订阅上报，body 带 orderId
     */
    public void huaweiSubIap(Activity activity, JSONObject jsonObject, OnCommonCallbackJson callback) {
        post(activity, ApiConfig.getHuaweiSubIapUrl(), toParams(jsonObject), json(callback));
    }

    /**
     * 上报华为推送 token
     */
    public void bindHuaweiPush(String token, OnCommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // With no Activity at hand, the context comes from YwConfig; post uses the context only to
        // read the channel id.
        post(YwConfig.getInstance().getContext(), ApiConfig.getHuaweiPushBind(), params, common(callback));
    }

    /**
     * 提交实名信息
     */
    public void realNameTask(Activity activity, String idCard, String name, final OnRealNameCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idCard", idCard);
        params.put("name", name);
        post(activity, ApiConfig.getRealName(), params, new OnReply() {
            @Override
            public void onSuccess(JSONObject body, String msg) {
                // Only the server's msg reaches the caller; any body in the reply is dropped.
                callback.onSuccess(msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * 检验消费能力，body 带 type、msg
     */
    public void limitCheckConsume(Activity activity, JSONObject jsonObject, OnCommonLimitTimeCallback callback) {
        post(activity, ApiConfig.getCheckConsume(), toParams(jsonObject), json(callback));
    }

    /**
     * 查询游戏时长限制，body 带 type、msg
     */
    public void limitGameTimeGet(Activity activity, OnCommonLimitTimeCallback callback) {
        // Only the common values, the timestamp and the sign are sent.
        post(activity, ApiConfig.getLimitTimeGet(), new HashMap<String, String>(), json(callback));
    }

    /**
     * 累加游戏时长（秒）
     */
    public void limitGameTimeAdd(Activity activity, long seconds, OnCommonLimitTimeCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The seconds go out as decimal text; LimitGameTimeAddTaskV2 passes its period here, e.g.
        // 30 gives gameTime "30".
        params.put("gameTime", String.valueOf(seconds));
        post(activity, ApiConfig.getLimitTimeAdd(), params, json(callback));
    }

    /**
     * Adds the common values and the sign, then posts.
     */
    private void post(Context context, String url, HashMap<String, String> params, IYWReqCallback callback) {
        // Common values are added only when absent, so a gameId, channelId, openId or oaid the
        // caller has already put is kept; a null value becomes an empty string.
        putIfAbsent(params, "gameId", YWCommonApplication.getGameId());
        putIfAbsent(params, "channelId", String.valueOf(ChannelSDKUtils.getChannelId(context)));
        putIfAbsent(params, "openId", YWCommonApplication.getOpenId());
        putIfAbsent(params, "oaid", mOaid);
        // timestamp and sign are always overwritten. sign is computed last, over a map that
        // already holds every other field including timestamp, so a field put after this line
        // would not be covered by the sign.
        params.put("timestamp", String.valueOf(Utils.getCurrentTimestamp()));
        params.put("sign", SignUtil.getSign(params, "YOUR_SIGN_KEY"));
        YWRequestManager.getInstance().doPost(url, params, callback);
    }

    /**
     * Unwraps the server's envelope for the OnReply adapters: code 0 gives onSuccess, any other
     * code gives onError, and a failed request gives onError with CODE_NET_ERROR.
     */
    private void post(Context context, String url, HashMap<String, String> params, final OnReply reply) {
        post(context, url, params, new IYWReqCallback() {
            @Override
            public void onReqSuccess(JSONObject response) {
                // A reply without a code reads as -1 and goes to onError.
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                if (code == 0) {
                    // optJSONObject gives null when body is missing or is not an object, so
                    // OnReply.onSuccess can receive a null body.
                    reply.onSuccess(response.optJSONObject("body"), msg);
                } else {
                    reply.onError(code, msg);
                }
            }

            @Override
            public void onReqFailed(String msg) {
                // The request never produced a reply, so the caller sees 6003 with the transport's
                // message.
                reply.onError(CODE_NET_ERROR, msg);
            }
        });
    }

    /**
     * A key the caller already set is kept, even when its value is an empty string.
     */
    private static void putIfAbsent(HashMap<String, String> params, String key, String value) {
        if (!params.containsKey(key)) {
            params.put(key, value == null ? "" : value);
        }
    }

    /**
     * The JSON's values as form values; null and JSON null become "".
     */
    private static HashMap<String, String> toParams(JSONObject jsonObject) {
        HashMap<String, String> params = new HashMap<>();
        // A null JSON gives an empty map, and post still adds the common values to it.
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are turned into text with String.valueOf, so numbers and booleans become
                // their text and nested objects or arrays become JSON text, e.g.
                // {"price":6,"vip":true} gives price "6" and vip "true".
                params.put(key, jsonObject.isNull(key) ? "" : String.valueOf(jsonObject.opt(key)));
            }
        }
        return params;
    }

    /**
     * What a reply gives: the body and msg on code 0, else the code and msg.
     */
    private interface OnReply {
        void onSuccess(JSONObject body, String msg);

        void onError(int code, String msg);
    }

    /**
     * Adapter for OnCommonCallbackJson callers: success passes only body, which may be null, and
     * msg is dropped.
     */
    private static OnReply json(final OnCommonCallbackJson callback) {
        return new OnReply() {
            @Override
            public void onSuccess(JSONObject body, String msg) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        };
    }

    /**
     * Adapter for OnCommonCallback callers: body, code and msg are all dropped, so only the
     * outcome reaches the caller.
     */
    private static OnReply common(final OnCommonCallback callback) {
        return new OnReply() {
            @Override
            public void onSuccess(JSONObject body, String msg) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError();
            }
        };
    }

    /**
     * For reports that have no callback: the outcome is only logged.
     */
    private static OnReply log(final String name) {
        // Used by sendRoleData and reportData, whose callers get no result.
        return new OnReply() {
            @Override
            public void onSuccess(JSONObject body, String msg) {
                L.d(TAG, name + " success");
            }

            @Override
            public void onError(int code, String msg) {
                // The request's name, code and msg are logged together, so a failed report can be
                // told apart in the log.
                L.e(TAG, name + " failed, code:" + code + ", msg:" + msg);
            }
        };
    }
}
