package com.yw.game.sdk.callback;

/**
 * 渠道实名信息回调
 */
public interface OnRealNameCallback {

    /**
     * 渠道不提供实名信息
     */
    void onfail();
}
