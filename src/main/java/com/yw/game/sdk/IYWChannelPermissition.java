/*
 * Adds the runtime permission result to the activity events a channel receives.
 */
package com.yw.game.sdk;

import android.app.Activity;

/**
 * 需要Activity回调和权限申请结果的渠道
 */
public interface IYWChannelPermissition extends IYWSDKLifecycle {

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
