package com.yw.game.sdk.callback;

/**
 * 华为游戏时长回调
 */
public interface OnHuaweiLimitTimeCallback {

    /**
     * @param isAdult        是否成年
     * @param playerDuration 游戏时长
     */
    void onPlayTime(boolean isAdult, int playerDuration);
}
