/*
 * Drives the app end to end under Robolectric, doing what a person would: it starts GameServer,
 * launches the manifest's launcher activity, and accepts the privacy dialog if one shows. It then
 * grants whatever the splash requests, builds the activity the splash starts, and finally looks in
 * the Robolectric log for the SDK's onInitComplete line. waitUntil keeps idling the paused main
 * looper so that posted work and replies from other threads get delivered, and it throws
 * AssertionError after 15 s. GameServer is stopped in a finally block, so a failure partway
 * through still shuts it down.
 */
package cc.dorleno.jsfb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ixlefen.commonsdk.util.LogUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program: the game server stand-in, then the app from the manifest's launcher intent,
 * doing only what the device and the player do. Not a test (its name keeps it out of mvn test):
 * mvn -o test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Started before the try, so the finally only ever stops a server that did start.
        GameServer.start();
        say("game server started");
        try {
            Activity splash = launch();
            say("launched " + splash.getClass().getName());
            // The splash may show the privacy dialog or go straight to a permission request, so
            // either one ends the wait; if neither comes within 15 s, the AssertionError ends the
            // run after the finally.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).getLastRequestedPermission() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog can only be null here when the permission request arrived without one.
            if (dialog != null) {
                say("privacy dialog: " + shadowOf(dialog).getMessage());
                tap(dialog, DialogInterface.BUTTON_POSITIVE);
                say("tapped accept");
            }
            Activity game = grantAndStartGame(splash);
            say("started " + game.getClass().getName());
            try {
                // A missing init result is only reported, not thrown, so the run still finishes
                // normally.
                waitUntil(() -> initResult() != null);
                say("SDK init result: " + initResult());
            } catch (AssertionError e) {
                say("SDK init result: none within 15 s");
            }
        } finally {
            GameServer.stop();
            say("game server stopped");
        }
    }

    /** The manifest's launcher activity, created and shown; waits out the splash. */
    static Activity launch() throws Exception {
        // A device defines READ_PHONE_STATE as dangerous; Robolectric's platform lacks it.
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Added before the activity is built, so the package manager already knows the permission
        // when the splash checks or requests it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        // The launcher intent decides which activity starts, so the run follows whatever the
        // manifest declares rather than a fixed class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the declared component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible before
        // returning it.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Advances the looper's clock by 2 s, so delayed posts due within that time run before the
        // splash is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Clicks the button, then idles the main looper so that the click handler's posted work has
     * run before the caller looks at the result.
     */
    static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants what the splash asks for, then starts the activity it starts; its SDK results get logged. */
    static Activity grantAndStartGame(Activity splash) {
        // Waits again, so this method also works when it is called without the dialog step before
        // it.
        waitUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        say("permission request: " + Arrays.toString(request.requestedPermissions));
        // Grants the permissions in the shadow application too, so later permission checks by the
        // app see them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per requested name; for example, two names give {PERMISSION_GRANTED,
        // PERMISSION_GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Called directly, because nothing here delivers the answer to the activity the way a
        // device's permission screen would.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        say("granted");
        // The activity that the splash started from its result handler, taken from the starts the
        // shadow recorded.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Registered before the game activity is built, so its post-create callback fires for that
        // activity.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ShowLogAfterCreate());
        Activity game;
        try {
            game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped as unchecked, because this method declares no checked exceptions.
            throw new IllegalStateException(e);
        }
        return game;
    }

    /** SDK init turns logging off by the manifest's debug flag; on again before any result arrives. */
    private static class ShowLogAfterCreate implements Application.ActivityLifecycleCallbacks {
        /**
         * Fires after each activity's onCreate, so every activity created from now on resets the
         * flag, not only the game.
         */
        @Override public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.showLog = true;
        }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }

    /** The game's log line of the SDK's init result, or null. */
    static String initResult() {
        // Scans the whole log on each call and returns the first match, so later repeats of the
        // line are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("onInitComplete")) {
                return item.msg;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    static void waitUntil(BooleanSupplier done) {
        // The deadline is fixed once, when the wait begins.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass idles and then sleeps before testing done again, so replies that other
            // threads post to the looper are picked up on a later pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The prefix keeps these lines apart from the app's own output on stdout.
     */
    private static void say(String step) {
        System.out.println("[RunApp] " + step);
    }
}
