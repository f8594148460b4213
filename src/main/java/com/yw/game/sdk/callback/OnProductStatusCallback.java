/*
 * A status query yields a string list, or an error message and code.
 */
package com.yw.game.sdk.callback;

import java.util.List;

/**
 * 订阅商品状态回调
 */
public interface OnProductStatusCallback {

    void onSuccess(List<String> data);

    void onFailure(String msg, int code);
}
