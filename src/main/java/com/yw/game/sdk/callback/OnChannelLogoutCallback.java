/*
 * IYWChannel.logout and IYWChannelLogout.setLogout both take this one callback type.
 */
package com.yw.game.sdk.callback;

/**
 * 渠道登出回调
 */
public interface OnChannelLogoutCallback {

    void onComplete(String message);
}
