/*
 * Stand-in for the bellalia channel's SDK (com.dc.sdk): told by DCPlatform.exitSDK that the game
 * may close.
 */
package com.dc.sdk.platform;

public interface DCExitListener {
    void onGameExit();
}
