package com.yw.game.sdk;

import android.app.Activity;

/**
 * 渠道提供的设备标识
 */
public interface IYWDeviceId {

    /**
     * 获取OAID
     */
    String getOAID(Activity activity);
}
