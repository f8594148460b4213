/*
 * Server request callback without data: success or error only.
 */
package com.ixlefen.commonsdk.callback;

/**
 * 服务端请求回调，不带数据
 */
public interface OnCommonCallback {

    void onSuccess();

    void onError();
}
