/*
 * Receives the token fetched by IYWCheckHuaweiPay.getHuaweiPushToken.
 */
package com.yw.game.sdk.callback;

/**
 * 推送token回调
 */
public interface IPushTokenCallback {

    void pushToken(String token);
}
