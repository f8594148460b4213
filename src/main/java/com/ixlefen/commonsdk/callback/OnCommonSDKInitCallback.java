package com.ixlefen.commonsdk.callback;

/**
 * 游戏信息（初始化）回调
 */
public interface OnCommonSDKInitCallback extends OnCommonCallbackJson {
}
