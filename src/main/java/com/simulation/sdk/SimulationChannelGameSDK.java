/*
 * Implements IYWChannel without any outside service: each call except isSupportAntiAddiction logs
 * through L, and every callback is answered at once on the calling thread. Init, logout and exit
 * report success or completion, login reports a player made from this device's id, pay always
 * fails, setExtraData only logs, and the channel claims no anti-addiction of its own.
 */
package com.simulation.sdk;

import android.app.Activity;

import com.yw.game.sdk.IYWChannel;
import com.yw.game.sdk.callback.OnChannelExitCallback;
import com.yw.game.sdk.callback.OnChannelInitedCallback;
import com.yw.game.sdk.callback.OnChannelLoginCallback;
import com.yw.game.sdk.callback.OnChannelLogoutCallback;
import com.yw.game.sdk.callback.OnChannelPayCallback;
import com.yw.game.sdk.utils.DeviceUtil;
import com.yw.game.sdk.utils.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟渠道：没有找到渠道类时使用。登录得到本机的模拟玩家，支付不扣款。
 */
public class SimulationChannelGameSDK implements IYWChannel {
    private static final String TAG = "SimulationChannelGameSDK";

    @Override
    public void init(Activity activity, OnChannelInitedCallback callback) {
        L.d(TAG, "init()");
        // Nothing needs setting up, so onError is never called from here.
        callback.onSuccess("init complete");
    }

    /**
     * The simulated player is this device. The answer goes to the game as it is, so it carries
     * the openId and channelUserId keys the server's login answer has.
     */
    @Override
    public void login(Activity activity, JSONObject jObj, OnChannelLoginCallback callback) {
        L.d(TAG, "login()");
        // DeviceUtil.getDeviceId keeps its UUID in preferences, so one install logs in as the same
        // player on every launch until app data is cleared.
        String userId = "simulation_" + DeviceUtil.getDeviceId(activity);
        JSONObject result = new JSONObject();
        try {
            result.put("openId", userId);
            result.put("channelUserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onSuccess(result.toString());
    }

    @Override
    public void logout(Activity activity, JSONObject jObj, OnChannelLogoutCallback callback) {
        L.d(TAG, "logout()");
        callback.onComplete("logout success");
    }

    /**
     * No billing service here: every order stays unpaid.
     */
    @Override
    public void pay(Activity activity, JSONObject jsonObject, OnChannelPayCallback callback) {
        L.d(TAG, "pay()" + jsonObject);
        // onSuccess and onCanceled are never reached, so a game run on this channel sees only the
        // failure path.
        callback.onFailed("pay fail");
    }

    @Override
    public void setExtraData(Activity activity, HashMap<String, String> data) {
        L.d(TAG, "setExtraData()" + data);
    }

    @Override
    public void exit(Activity activity, JSONObject jObj, OnChannelExitCallback callback) {
        L.d(TAG, "exit()");
        callback.onComplete("exit");
    }

    @Override
    public boolean isSupportAntiAddiction(Activity activity) {
        return false;
    }
}
