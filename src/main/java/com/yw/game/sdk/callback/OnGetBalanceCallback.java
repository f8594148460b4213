package com.yw.game.sdk.callback;

/**
 * 应用宝余额回调
 */
public interface OnGetBalanceCallback {

    /**
     * @param code    8009 成功，8008 失败，8010 登录失效
     * @param balance 余额，失败时为null
     */
    void onGetBanlance(int code, String balance);
}
