/*
 * Server request callback: reply body on success, code and message otherwise.
 */
package com.ixlefen.commonsdk.callback;

import org.json.JSONObject;

/**
 * 服务端请求回调，成功时带返回的body
 */
public interface OnCommonCallbackJson {

    void onSuccess(JSONObject response);

    void onError(int code, String msg);
}
