/*
 * Robolectric tests of the utilities underneath requests and screens. Lookups of names that do not
 * exist give "", 0 or null instead of throwing. A phone with a user build, a hidden serial and a
 * dialer is not taken for an emulator, while an overridden qemu property shows up in the emulator
 * string. An AES round trip restores the text and logs neither it nor the cipher text.
 */
package com.yw.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixlefen.commonsdk.util.YWResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The lookups, device checks and cipher that every request and screen of the SDK rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void missingNamesGiveNotFoundValues() {
        assertEquals("", Utils.getMetaString(activity, "no_such_key"));
        assertEquals("", Utils.getRawString(activity, "no_such_raw"));
        assertEquals(0, YWResourceUtils.getDimenById(activity, "no_such_dimen"), 0);
        assertEquals(0, YWResourceUtils.getDimensionPixelSize(activity, "no_such_dimen"));
        YWResource resource = YWResource.getInstance(activity);
        assertEquals(0, resource.getColor("no_such_color"));
        assertEquals(0, resource.getDimenById("no_such_dimen"), 0);
        assertEquals(0, resource.getDimensionPixelSize("no_such_dimen"));
        assertNull(resource.getString("no_such_string", 1));
    }

    @Test
    public void phoneWithHiddenSerialIsNoEmulator() {
        // A release-key user build whose serial reads "unknown".
        ShadowBuild.setFingerprint("brand/phone/phone:15/AP3A/1:user/release-keys");
        ShadowBuild.setSerial("unknown");
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        // A dialer answering ACTION_DIAL for tel URIs is registered, so a dial intent resolves on
        // this device.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        assertFalse(Utils.isEmulator(activity));
    }

    @Test
    public void emulatorPropertyIsReadFromAndroid() {
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        EmulatorUtil.isEmulator(activity);
        // The property's value "1" must lead the string, before the first "|".
        assertTrue(EmulatorUtil.getEmulatorStr(), EmulatorUtil.getEmulatorStr().startsWith("1|"));
    }

    @Test
    public void aesKeepsTextOutOfTheLog() {
        String cipher = AESSecurityHelper.encryptAES("oaid-1234");
        assertEquals("oaid-1234", AESSecurityHelper.decryptAES(cipher));
        // Every log line is checked for both the plain text and the cipher text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("oaid-1234") || item.msg.contains(cipher));
        }
    }
}
