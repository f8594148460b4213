/*
 * Adds to IYWChannel one setter registering the callback for logouts the channel starts.
 */
package com.yw.game.sdk;

import com.yw.game.sdk.callback.OnChannelLogoutCallback;

/**
 * 带登出的渠道：渠道自己发起登出时通过此回调通知游戏
 */
public interface IYWChannelLogout extends IYWChannel {

    void setLogout(OnChannelLogoutCallback callback);
}
