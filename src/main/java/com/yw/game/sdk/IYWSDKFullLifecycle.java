/*
 * Adds creation, saved state and configuration changes to IYWSDKLifecycle, so these activity
 * events can be passed on too.
 */
package com.yw.game.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 完整的Activity生命周期回调
 */
public interface IYWSDKFullLifecycle extends IYWSDKLifecycle {

    void onCreate(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
