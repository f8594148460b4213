/*
 * Only failure has a callback here, carrying the error text.
 */
package com.yw.game.sdk.callback;

/**
 * 分享回调
 */
public interface OnShareCallback {

    void fail(String error);
}
