package com.yw.game.sdk.callback;

/**
 * 游戏中心VIP状态回调，由渠道插件回调
 */
public interface OnGameVIPCallback {
}
