/*
 * Groups a channel's share calls with account cancellation; only share reports back, through
 * OnShareCallback.
 */
package com.yw.game.sdk;

import android.app.Activity;

import com.yw.game.sdk.callback.OnShareCallback;
import com.yw.game.sdk.share.YWShareData;

/**
 * 渠道分享（也负责注销账号）
 */
public interface IYWShare {

    void initShare(Activity activity);

    void share(Activity activity, YWShareData ywShareData, OnShareCallback callback);

    void accountCancellation(Activity activity);
}
