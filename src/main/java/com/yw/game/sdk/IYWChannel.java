package com.yw.game.sdk;

import android.app.Activity;

import com.yw.game.sdk.callback.OnChannelExitCallback;
import com.yw.game.sdk.callback.OnChannelInitedCallback;
import com.yw.game.sdk.callback.OnChannelLoginCallback;
import com.yw.game.sdk.callback.OnChannelLogoutCallback;
import com.yw.game.sdk.callback.OnChannelPayCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道SDK接口
 */
public interface IYWChannel {

    /**
     * 渠道初始化
     */
    void init(Activity activity, OnChannelInitedCallback callback);

    /**
     * 渠道登录
     */
    void login(Activity activity, JSONObject jObj, OnChannelLoginCallback callback);

    /**
     * 渠道登出
     */
    void logout(Activity activity, JSONObject jObj, OnChannelLogoutCallback callback);

    /**
     * 渠道支付
     */
    void pay(Activity activity, JSONObject jsonObject, OnChannelPayCallback callback);

    /**
     * 上报角色信息
     */
    void setExtraData(Activity activity, HashMap<String, String> data);

    /**
     * 退出游戏
     */
    void exit(Activity activity, JSONObject jObj, OnChannelExitCallback callback);

    /**
     * 渠道是否自带防沉迷
     */
    boolean isSupportAntiAddiction(Activity activity);
}
