/*
 * A request ends in its JSON answer or an error text.
 */
package com.yw.game.sdk.http;

import org.json.JSONObject;

/**
 * 网络请求回调
 */
public interface IYWReqCallback {

    void onReqSuccess(JSONObject response);

    void onReqFailed(String errMsg);
}
