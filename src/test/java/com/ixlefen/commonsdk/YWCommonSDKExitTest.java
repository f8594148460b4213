package com.ixlefen.commonsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixlefen.commonsdk.api.YWChannelProvider;
import com.yw.game.sdk.http.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YWCommonSDKExitTest {

    /** exit goes to the bellalia channel, whose confirm dialog's exit button tells the game. */
    @Test
    public void exitReachesTheChannelExit() {
        final List<String> exits = new ArrayList<>();
        YWCommonSDK.getInstance().setEventHandler(new YWCommonSDK.IYWEventHandler() {
            public void onInitComplete(int resultCode, String msg) {}
            public void onLoginComplete(int resultCode, String msg) {}
            public void onLogoutComplete(String msg) {}
            public void onPayComplete(int resultCode, String msg) {}
            public void onExitComplete(String msg) { exits.add(msg); }
            public void onAnnouncement() {}
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel provider's init registers the exit callback the channel is given; YWCommonSDK's
        // init sets up ApiConfig first and reaches it after its server replies.
        ApiConfig.init(activity);
        YWChannelProvider.getInstance(activity).init(activity, null);

        YWCommonSDK.getInstance().exit(activity, new JSONObject());
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, exits.size());
        assertEquals("exit", exits.get(0));
    }
}
