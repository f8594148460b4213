/*
 * Real-name callback: server message on success, code and message otherwise.
 */
package com.ixlefen.commonsdk.callback;

/**
 * 实名认证回调
 */
public interface OnRealNameCallback {

    void onSuccess(String msg);

    void onError(int code, String msg);
}
