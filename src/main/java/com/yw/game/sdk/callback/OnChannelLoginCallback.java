/*
 * Besides success and failure, onLogReport carries log lines from the login.
 */
package com.yw.game.sdk.callback;

/**
 * 渠道登录回调
 */
public interface OnChannelLoginCallback {

    void onSuccess(String response);

    void onFailed(String errorMsg);

    /**
     * 登录过程的日志上报
     */
    void onLogReport(String errorMsg);
}
