/*
 * Ties the SDK to a channel game center: opening it, checking whether it launched the game, and
 * reading VIP state.
 */
package com.yw.game.sdk;

import android.app.Activity;

import com.yw.game.sdk.callback.OnGameVIPCallback;

import org.json.JSONObject;

/**
 * 渠道游戏中心
 */
public interface IYWGameCenter {

    void openGameCenterApp(Activity activity, JSONObject params);

    boolean isOpenFromGameCenter(Activity activity);

    void getGameVIPState(Activity activity, OnGameVIPCallback callback);
}
