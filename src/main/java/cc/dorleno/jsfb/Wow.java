/*
 * The game screen. The game engine is not part of this build, so it is a plain Activity that sets
 * up the SDK with the game's params from channel_params, forwards every Activity callback to it and
 * logs each result the SDK reports.
 */
package cc.dorleno.jsfb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixlefen.commonsdk.YWCommonSDK;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.L;

/**
 * Each lifecycle override below runs the framework's handling first and then passes the same
 * arguments to the YWCommonSDK singleton, so the SDK sees events in the Activity's own order;
 * onBackPressed is the one override that skips super.
 */
public class Wow extends Activity {
    private static final String TAG = "Wow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must be set before init, which reports through it.
        YWCommonSDK.getInstance().setEventHandler(new YWCommonSDK.IYWEventHandler() {
            // Every callback here except onExitComplete only logs, so results such as a failed
            // login or pay change nothing on this screen.
            @Override
            public void onInitComplete(int resultCode, String msg) {
                L.d(TAG, "onInitComplete " + resultCode + " " + msg);
            }

            @Override
            public void onLoginComplete(int resultCode, String msg) {
                L.d(TAG, "onLoginComplete " + resultCode + " " + msg);
            }

            @Override
            public void onLogoutComplete(String msg) {
                L.d(TAG, "onLogoutComplete " + msg);
            }

            @Override
            public void onPayComplete(int resultCode, String msg) {
                L.d(TAG, "onPayComplete " + resultCode + " " + msg);
            }

            @Override
            public void onExitComplete(String msg) {
                L.d(TAG, "onExitComplete " + msg);
                // The screen closes only once the SDK reports that exit is done; this is where a
                // back press in onBackPressed ends up.
                finish();
            }

            @Override
            public void onAnnouncement() {
                L.d(TAG, "onAnnouncement");
            }
        });
        // The SDK receives the creation event before init, and init's outcome comes back to
        // onInitComplete above.
        YWCommonSDK.getInstance().onCreate(this);
        // The game info is read again each time onCreate runs, so a recreated activity calls init
        // again.
        YWCommonSDK.getInstance().init(this, ChannelSDKUtils.getChannelGameInfo(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        YWCommonSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YWCommonSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YWCommonSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YWCommonSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YWCommonSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YWCommonSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YWCommonSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YWCommonSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers for this screen go only to the SDK; nothing here passes them to
        // PermissionUtils.
        YWCommonSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YWCommonSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK adds its own state to the same bundle after the framework has written the
        // activity's state.
        YWCommonSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the screen by itself; the SDK's exit flow
        // decides, and the screen finishes in onExitComplete.
        YWCommonSDK.getInstance().exit(this, null);
    }
}
