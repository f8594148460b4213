/*
 * Covers a channel's purchase, subscription, push and play-time services; no method returns a
 * value, and results come back through the callbacks passed in. Unfinished purchases arrive as two
 * lists paired by index, and a subscription query takes all its product ids in one string.
 */
package com.yw.game.sdk;

import android.app.Activity;

import com.yw.game.sdk.callback.IPushTokenCallback;
import com.yw.game.sdk.callback.OnChannelExitCallback;
import com.yw.game.sdk.callback.OnCheckAppPurchaseDataCallback;
import com.yw.game.sdk.callback.OnHuaweiLimitTimeCallback;
import com.yw.game.sdk.callback.OnProductStatusCallback;

/**
 * 华为渠道：补单、订阅、推送和防沉迷时长
 */
public interface IYWCheckHuaweiPay {

    void setOnChannelExitCallback(OnChannelExitCallback callback);

    /**
     * 查询未完成的购买数据
     */
    void checkAppPurchaseData(Activity activity, OnCheckAppPurchaseDataCallback callback);

    /**
     * 查询订阅商品状态
     */
    void checkSubProductStatus(Activity activity, String productIds, OnProductStatusCallback callback);

    /**
     * 消耗已购商品
     */
    void consumePurchase(Activity activity, String purchaseToken);

    void getHuaweiPushToken(Activity activity, IPushTokenCallback callback);

    /**
     * 游戏时长回调
     */
    void setLimitTimeCallBack(OnHuaweiLimitTimeCallback callback);
}
