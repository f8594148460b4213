package com.ixlefen.commonsdk.callback;

import org.json.JSONObject;

/**
 * 防沉迷限制查询回调
 */
public interface OnCommonLimitTimeCallback {

    void onSuccess(JSONObject response);

    void onError(int code, String msg);
}
