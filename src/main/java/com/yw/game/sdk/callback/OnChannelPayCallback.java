/*
 * Payment ends in success, failure or cancel, each carrying message text.
 */
package com.yw.game.sdk.callback;

/**
 * 渠道支付回调
 */
public interface OnChannelPayCallback {

    void onSuccess(String message);

    void onFailed(String message);

    void onCanceled(String message);
}
