/*
 * Is the surface the game calls, adding account, payment, role data, sharing, menu, game center
 * and real-name calls to the inherited lifecycle. Unlike IYWChannel, init, login, logout, exit and
 * pay take no callback, so their results reach the game by another route; only the balance, share,
 * VIP, real-name and subscription queries take one.
 */
package com.yw.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.yw.game.sdk.callback.OnGameVIPCallback;
import com.yw.game.sdk.callback.OnGetBalanceCallback;
import com.yw.game.sdk.callback.OnProductStatusCallback;
import com.yw.game.sdk.callback.OnRealNameCallback;
import com.yw.game.sdk.callback.OnShareCallback;
import com.yw.game.sdk.share.YWShareData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聚合SDK对游戏提供的接口
 */
public interface IYWSDKProvider extends IYWSDKFullLifecycle {

    void init(Activity activity, JSONObject jsonObject);

    void login(Activity activity, JSONObject jsonObject);

    void logout(Activity activity, JSONObject jsonObject);

    void exit(Activity activity, JSONObject jsonObject);

    void pay(Activity activity, JSONObject jsonObject);

    /**
     * 上报角色信息
     */
    void setExtraData(Activity activity, HashMap<String, Object> params);

    boolean hasLogout(Activity activity);

    /**
     * 是否支持注销账号
     */
    boolean hasDelete(Activity activity);

    boolean isInitBugly(Context context);

    /**
     * Same signature as IYWChannelPermission's, so the call can be passed on unchanged.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 应用宝余额
     */
    void getYinYongBaoBalance(Activity activity, JSONObject jsonObject, OnGetBalanceCallback callback);

    /**
     * From here to getRealNameInfo the signatures match IYWShare, ISDKMenubar, IYWGameCenter and
     * IYWRealName, so each call can go straight to a channel implementing that interface.
     */
    void initShare(Activity activity);

    void share(Activity activity, YWShareData ywShareData, OnShareCallback callback);

    void accountCancellation(Activity activity);

    void showMenubar(Activity activity);

    void hideMenubar(Activity activity);

    void openGameCenterApp(Activity activity, JSONObject params);

    boolean isOpenFromGameCenter(Activity activity);

    void getGameVIPState(Activity activity, OnGameVIPCallback callback);

    void getRealNameInfo(Activity activity, OnRealNameCallback callback);

    /**
     * 华为订阅商品状态
     */
    void checkSubProductStatus(Activity activity, String productIds, OnProductStatusCallback callback);
}
