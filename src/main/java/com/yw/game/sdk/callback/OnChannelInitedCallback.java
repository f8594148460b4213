/*
 * Channel init ends in success or error, each with a message text.
 */
package com.yw.game.sdk.callback;

/**
 * 渠道初始化回调
 */
public interface OnChannelInitedCallback {

    void onSuccess(String message);

    void onError(String message);
}
