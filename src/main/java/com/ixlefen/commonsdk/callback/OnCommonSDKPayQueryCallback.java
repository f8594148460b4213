package com.ixlefen.commonsdk.callback;

import org.json.JSONObject;

/**
 * 支付参数和查单回调
 */
public interface OnCommonSDKPayQueryCallback {

    void onSuccess(JSONObject response);

    void onError(int code, String msg);
}
