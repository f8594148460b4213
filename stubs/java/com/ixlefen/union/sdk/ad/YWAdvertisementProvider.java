/*
 * Stand-in for the ad service. No ads are shown here; init only keeps the params it is given.
 */
package com.ixlefen.union.sdk.ad;

import android.app.Activity;

public class YWAdvertisementProvider {
    private static final YWAdvertisementProvider instance = new YWAdvertisementProvider();

    private String params;

    public static YWAdvertisementProvider getInstance() {
        return instance;
    }

    public void init(Activity activity, String params) {
        this.params = params;
    }
}
