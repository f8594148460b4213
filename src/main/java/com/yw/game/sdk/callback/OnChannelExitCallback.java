/*
 * Exit has one outcome; the simulation channel passes "exit" as its result.
 */
package com.yw.game.sdk.callback;

/**
 * 渠道退出回调
 */
public interface OnChannelExitCallback {

    void onComplete(String result);
}
