package com.ixlefen.commonsdk.callback;

import org.json.JSONObject;

/**
 * 游戏信息（初始化）回调
 */
public interface OnCommonSDKInitCallback {

    void onSuccess(JSONObject response);

    void onError(int code, String msg);
}
