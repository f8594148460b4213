/*
 * Stand-in for the bellalia channel's SDK (com.dc.sdk): the lifecycle entry points the game
 * forwards. The real SDK passes them to its plug-ins; none run here, so it only keeps whether the
 * game is in front and the last intent it was handed.
 */
package com.dc.sdk;

import android.content.Intent;

public class DCSDK {
    private static final DCSDK instance = new DCSDK();

    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    Intent newIntent;

    public static DCSDK getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
        newIntent = intent;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
