/*
 * One setter registers the callback the channel reports its own exit through.
 */
package com.yw.game.sdk;

import com.yw.game.sdk.callback.OnChannelExitCallback;

/**
 * 渠道自己发起退出时通过此回调通知游戏
 */
public interface IYWChannelExit {

    void setExit(OnChannelExitCallback callback);
}
