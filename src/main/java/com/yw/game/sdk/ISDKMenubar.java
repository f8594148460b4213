/*
 * Shows or hides a channel's floating menu over the given activity.
 */
package com.yw.game.sdk;

import android.app.Activity;

/**
 * 渠道悬浮菜单
 */
public interface ISDKMenubar {

    void showMenubar(Activity activity);

    void hideMenubar(Activity activity);
}
