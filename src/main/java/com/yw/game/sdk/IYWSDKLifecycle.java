/*
 * Mirrors the Activity lifecycle callbacks plus new intents and activity results; each call takes
 * the activity whose event it reports as its first argument.
 */
package com.yw.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道SDK需要的Activity生命周期回调
 */
public interface IYWSDKLifecycle {

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
