package com.ixlefen.commonsdk.callback;

/**
 * 支付参数和查单回调
 */
public interface OnCommonSDKPayQueryCallback extends OnCommonCallbackJson {
}
