package com.ixlefen.commonsdk.callback;

import org.json.JSONObject;

/**
 * 登录凭证回调
 */
public interface OnCommonSDKLoginCallback {

    void onSuccess(JSONObject response);

    void onError(int code, String msg);
}
