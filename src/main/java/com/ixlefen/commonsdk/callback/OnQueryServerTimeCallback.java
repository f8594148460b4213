/*
 * Server time callback: seconds as text, or code and message.
 */
package com.ixlefen.commonsdk.callback;

/**
 * 服务器时间回调
 */
public interface OnQueryServerTimeCallback {

    /**
     * @param time 服务器时间，单位秒
     */
    void onSuccess(String time);

    void onError(int code, String msg);
}
