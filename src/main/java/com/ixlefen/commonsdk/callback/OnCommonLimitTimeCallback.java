package com.ixlefen.commonsdk.callback;

/**
 * 防沉迷限制查询回调
 */
public interface OnCommonLimitTimeCallback extends OnCommonCallbackJson {
}
