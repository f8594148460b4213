/*
 * Delivers channel real-name data through OnRealNameCallback rather than a return value.
 */
package com.yw.game.sdk;

import android.app.Activity;

import com.yw.game.sdk.callback.OnRealNameCallback;

/**
 * 渠道实名信息
 */
public interface IYWRealName {

    void getRealNameInfo(Activity activity, OnRealNameCallback callback);
}
