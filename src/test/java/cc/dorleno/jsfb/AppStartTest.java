/*
 * Drives app start-up through RunApp under Robolectric and checks what each step leaves behind:
 * the agreement flag in the yw_union_sdk_agreement preferences, the permission request, the Wow
 * activity and its init result, the loading dialog, and the res and scripts folders kept or wiped
 * by the stored versionCode. Work that may finish later is awaited with RunApp.waitUntil before
 * its effects are read back from the Application.
 */
package cc.dorleno.jsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launches through the manifest's launcher like RunApp: splash, privacy, permissions, Wow. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric's Application, whose preferences and files the launched activities share with
     * these checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean agreed() {
        return app.getSharedPreferences("yw_union_sdk_agreement", Context.MODE_PRIVATE).getBoolean("agreement", false);
    }

    private static AlertDialog privacyDialog() {
        // The dialog may appear after launch returns, so this polls before taking the latest one.
        RunApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstLaunchAcceptAndGrantStartWowWhoseInitReaches8000() throws Exception {
        // Only this test starts GameServer, and it is the one that waits for Wow's init result.
        GameServer.start();
        Activity splash = RunApp.launch();
        RunApp.tap(privacyDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(agreed());
        Activity game = RunApp.grantAndStartGame(splash);
        assertTrue(game instanceof Wow);
        assertTrue(splash.isFinishing());
        RunApp.waitUntil(() -> RunApp.initResult() != null);
        // The result text doubles as the failure message, so a wrong code shows in the report.
        assertTrue(RunApp.initResult(), RunApp.initResult().contains("onInitComplete 8000"));
    }

    @Test
    public void alreadyAgreedGoesToPermissionsWithoutDialog() throws Exception {
        // A preset agreement means no dialog should appear before the permission request.
        app.getSharedPreferences("yw_union_sdk_agreement", Context.MODE_PRIVATE).edit().putBoolean("agreement", true).commit();
        Activity splash = RunApp.launch();
        RunApp.waitUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingClosesTheAppWithoutWow() throws Exception {
        Activity splash = RunApp.launch();
        RunApp.tap(privacyDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertFalse(agreed());
        // Refusing must stop before both the permission request and any next activity.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loadingDialogShowsTheLoadingLayout() throws Exception {
        SplashActivity splash = (SplashActivity) RunApp.launch();
        splash.showLoadingDialog();
        ViewGroup content = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.content);
        // The dialog's content view must hold the loading layout, a ProgressBar, as its first
        // child.
        assertTrue(content.getChildAt(0) instanceof ProgressBar);
        splash.dismissLoadingDialog();
    }

    @Test
    public void onlyANewVersionCodeWipesResAndScripts() throws Exception {
        File res = new File(app.getFilesDir(), "res/a");
        File scripts = new File(app.getFilesDir(), "scripts/b");
        assertTrue(res.mkdirs() && scripts.mkdirs());
        // A stored 1 matches the app's versionCode, as the last assertion shows, so this launch
        // keeps both folders.
        app.getSharedPreferences("dlen", Context.MODE_PRIVATE).edit().putInt("versionCode", 1).commit();
        RunApp.launch();
        AlertDialog first = privacyDialog();
        assertTrue(res.exists() && scripts.exists());

        // A stored 0 differs, so this launch deletes res and scripts and stores 1.
        app.getSharedPreferences("dlen", Context.MODE_PRIVATE).edit().putInt("versionCode", 0).commit();
        RunApp.launch();
        // A dialog other than first shows the second launch has got past the version check.
        RunApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertFalse(new File(app.getFilesDir(), "res").exists() || new File(app.getFilesDir(), "scripts").exists());
        assertEquals(1, app.getSharedPreferences("dlen", Context.MODE_PRIVATE).getInt("versionCode", 0));
    }
}
