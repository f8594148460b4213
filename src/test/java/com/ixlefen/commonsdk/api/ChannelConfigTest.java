/*
 * Checks that the CHANEL_NAME meta-data decides what YWCommonSDK.hasLogout and
 * ApiWraper.getChannelClass answer. activityOnChannel builds a plain activity and writes the name
 * into the package's application meta-data before the call under test reads it.
 */
package com.ixlefen.commonsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bellalia.sdk.BellaLiaChannelGameSDK;
import com.ixlefen.commonsdk.YWCommonSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Channel choices that the CHANEL_NAME meta-data drives through the assets and consts. */
@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {

    private static Activity activityOnChannel(String channelName) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every call writes to the same package entry, so each check sees the name set just before
        // it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CHANEL_NAME", channelName);
        return activity;
    }

    @Test
    public void hasLogoutOnlyForChannelsWithLogout() {
        assertTrue(YWCommonSDK.getInstance().hasLogout(activityOnChannel("bellalia")));
        assertFalse(YWCommonSDK.getInstance().hasLogout(activityOnChannel("simulation")));
    }

    @Test
    public void channelClassComesFromYwgamechannels() {
        assertEquals(BellaLiaChannelGameSDK.class, ApiWraper.getChannelClass(activityOnChannel("bellalia")));
        // A name with no channel class behind it gives null rather than throwing.
        assertNull(ApiWraper.getChannelClass(activityOnChannel("huawei")));
    }
}
