/*
 * Stand-in for the bellalia channel's SDK (com.dc.sdk): the listener given to DCPlatform.init,
 * through which every later result arrives.
 */
package com.dc.sdk.platform;

import com.dc.sdk.verify.DCToken;

public interface DCInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, DCToken msg);

    void onSwitchAccount(DCToken msg);

    void onLogout();

    void onPayResult(int code, String msg);

    void exitSuc();
}
