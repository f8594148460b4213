/*
 * Tells whether the active network is connected, false when no connectivity service exists.
 */
package com.yw.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 网络是否已连接
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean isConnected(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No default network gives null; a network still connecting also counts as offline.
        return info != null && info.isConnected();
    }
}
