package com.ixlefen.commonsdk.callback;

/**
 * 登录凭证回调
 */
public interface OnCommonSDKLoginCallback extends OnCommonCallbackJson {
}
