/*
 * Keeps SDK-wide settings in one eagerly built singleton: a Context that stays null until
 * setContext is called, plus a fixed DES key and version string that the request code reads on
 * every call.
 */
package com.yw.game.sdk;

import android.content.Context;

public class YwConfig {
    private Context mContext;

    private static YwConfig mYwConfig= new YwConfig();
    //系统内部key
    private final String mDesKey = "DES_KEY_PLACEHOLDER_XXXX";

    //系统内部版本号
    private final String mSDKVersion = "20211215";

    private YwConfig(){

    }

    public static YwConfig getInstance(){
        return mYwConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDesKey() {
        return mDesKey;
    }

    public String getSdkVersion() {
        return mSDKVersion;
    }


    public YwConfig setContext(Context context) {
        this.mContext = context;
        return this;
    }



}
