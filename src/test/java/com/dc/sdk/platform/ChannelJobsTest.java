/*
 * Exercises the channel jobs (init, login, pay, logout, exit, role data, lifecycle and new-intent
 * forwarding) as the game activity Wow and YWCommonSDK drive them, with GameServer answering the
 * network calls. startGame opens Wow and installs an event handler that turns each result callback
 * except onAnnouncement into a string such as "init 8000 init success" in events. await then idles
 * the main looper until a string with the given prefix turns up. setUp clears process-wide
 * singletons and static fields so that no test sees another's channel provider, paid switch or
 * stored callbacks, and the field helper reads private state of DCPlatform and DCSDK by
 * reflection.
 */
package com.dc.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dc.sdk.DCSDK;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.api.YWChannelProvider;
import com.ixlefen.commonsdk.callback.OnRealNameCallback;
import com.ixlefen.commonsdk.tasks.YWCommonSDKTask;
import com.yw.game.sdk.http.YWRequestManager;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.DeviceUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import cc.dorleno.jsfb.SplashActivity;
import cc.dorleno.jsfb.Wow;
import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The channel jobs through the game screen and YWCommonSDK: the bellalia channel over the DC SDK
 * stand-in, and the simulation channel. In DC's platform package to reach the stand-in's paid
 * switch and the role data it kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    /**
     * Callbacks may add events while await is looping over the list; the copy-on-write list lets
     * the loop read a snapshot without ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Stays null in tests that build their activity some other way; tearDown checks for that.
     */
    private ActivityController<Wow> controller;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // YWChannelProvider is made once per process; each test starts with a new one.
        Field instance = YWChannelProvider.class.getDeclaredField("instance");
        // setAccessible lets reflection write the static field whatever its access modifier.
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared so that the assertions on these fields only see values from this test's own
        // calls.
        DCPlatform.paid = false;
        DCPlatform.getInstance().extraData = null;
        DCPlatform.getInstance().payParams = null;
        // Init stores the logout and exit callbacks after it reports 8000; initGame waits for them.
        ChannelSDKUtils.setOnChannelLogoutCallback(null);
        ChannelSDKUtils.setOnChannelExitCallback(null);
    }

    @After
    public void tearDown() {
        // Reset here as well, because paidOrderIsCheckedWithServer turns the switch on.
        DCPlatform.paid = false;
        if (controller != null) {
            controller.destroy();
        }
        // Drops requests still on the way, so their answers cannot reach the event handler during
        // the next test.
        YWRequestManager.getInstance().cancelAll();
    }

    @Test
    public void initCompletes() {
        startGame();
        assertEquals("init 8000 init success", await("init"));
    }

    @Test
    public void loginGivesDcUserInCredential() throws Exception {
        Wow wow = initGame();
        YWCommonSDK.getInstance().login(wow, new JSONObject());
        // Strips the "login 8002 " prefix and leaves the JSON reply; for example, "login 8002
        // {...}" becomes "{...}".
        JSONObject answer = new JSONObject(await("login 8002 ").substring("login 8002 ".length()));
        // The credential is Base64 text whose decoded bytes are themselves a JSON object.
        JSONObject credential = new JSONObject(new String(Base64.decode(answer.getString("credential"), Base64.DEFAULT)));
        String userId = wow.getSharedPreferences("dc_sdk", Context.MODE_PRIVATE).getString("userId", "");
        // The empty default makes this fail when the DC side stored no userId at all.
        assertFalse(userId.isEmpty());
        assertEquals(userId, credential.getString("userId"));
    }

    @Test
    public void payStaysUnpaidAndNamesTheDcUser() throws Exception {
        Wow wow = initGame();
        payAfterLogin(wow);
        // With the paid switch left off by setUp, the channel reports the payment as failed.
        assertEquals("pay 8006 pay fail", await("pay"));
        String userId = wow.getSharedPreferences("dc_sdk", Context.MODE_PRIVATE).getString("userId", "");
        assertEquals(userId, field(DCPlatform.getInstance().payParams, "userId"));
    }

    @Test
    public void paidOrderIsCheckedWithServer() throws Exception {
        // Set before init and login, so the whole pay flow runs with the channel answering paid.
        DCPlatform.paid = true;
        final JSONObject order = payAfterLogin(initGame());
        assertEquals("pay 8005 pay success", await("pay"));
        // The test never puts ywOrderId into the order, so getString would throw unless pay had
        // added it to this same object.
        final String orderId = order.getString("ywOrderId");
        waitFor(new Supplier<Object>() {
            @Override
            public Object get() {
                // posted gives each form sent to that path; the loop matches one by this order's
                // id.
                for (Map<String, String> form : GameServer.posted("/chargeCheck?mode=record")) {
                    if (orderId.equals(form.get("ywOrderId"))) {
                        return form;
                    }
                }
                return null;
            }
        });
    }

    @Test
    public void logoutCompletesAndClearsAgreement() {
        Wow wow = initGame();
        SharedPreferences agreement = wow.getSharedPreferences("yw_union_sdk_agreement", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before logout runs.
        agreement.edit().putBoolean("agreement", true).commit();
        YWCommonSDK.getInstance().logout(wow, null);
        assertEquals("logout logout success", await("logout"));
        // Since the default is true, this passes only when logout stored false; a removed key
        // would read as true and fail.
        assertFalse(agreement.getBoolean("agreement", true));
    }

    @Test
    public void exitConfirmedInDialog() {
        Wow wow = initGame();
        wow.onBackPressed();
        // Idling lets the confirm dialog that the back press led to be created and shown before
        // its button is clicked.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("exit exit", await("exit"));
    }

    @Test
    public void roleDataReachesDcWithMappedType() throws Exception {
        Wow wow = initGame();
        HashMap<String, Object> role = new HashMap<>();
        role.put("roleid", "r1");
        role.put("rolename", "hero");
        // The game-side type 1 is expected to arrive at DC as dataType 2.
        role.put("type", 1);
        YWCommonSDK.getInstance().setExtraData(wow, role);
        // Lets the posted work that passes the role data on run before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, field(DCPlatform.getInstance().extraData, "dataType"));
    }

    @Test
    public void resumeAndPauseReachDcSdk() throws Exception {
        // resume goes through create and start first; the field is read straight after, then again
        // after pause.
        controller = Robolectric.buildActivity(Wow.class).create().start().resume();
        assertEquals(true, field(DCSDK.getInstance(), "resumed"));
        controller.pause();
        assertEquals(false, field(DCSDK.getInstance(), "resumed"));
    }

    @Test
    public void splashHandsItsNewIntentToDcSdk() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The controller is not kept, so tearDown leaves this activity alone.
        Robolectric.buildActivity(SplashActivity.class).create().newIntent(intent);
        // assertSame checks it is the very same Intent instance, not an equal copy.
        assertSame(intent, field(DCSDK.getInstance(), "newIntent"));
    }

    @Test
    public void loginOnSimulationChannelGivesSimulatedAnswer() throws Exception {
        // Changed before initGame, so the channel is chosen from this value when the SDK inits.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("CHANEL_NAME", "simulation");
        Wow wow = initGame();
        YWCommonSDK.getInstance().login(wow, new JSONObject());
        JSONObject answer = new JSONObject(await("login 8002 ").substring("login 8002 ".length()));
        assertEquals("simulation_" + DeviceUtil.getDeviceId(wow), answer.getString("openId"));
        // On this channel, the login answer carries no credential.
        assertFalse(answer.has("credential"));
    }

    /** Opens the game screen, which inits the SDK, and records what the SDK reports. */
    private Wow startGame() {
        // Only created, not started or resumed; creating it is what begins the SDK's init.
        controller = Robolectric.buildActivity(Wow.class).create();
        // The handler goes in after create; the init result is only read later through await, once
        // the looper has been idled.
        YWCommonSDK.getInstance().setEventHandler(new YWCommonSDK.IYWEventHandler() {
            @Override
            public void onInitComplete(int resultCode, String msg) {
                events.add("init " + resultCode + " " + msg);
            }

            @Override
            public void onLoginComplete(int resultCode, String msg) {
                events.add("login " + resultCode + " " + msg);
            }

            @Override
            public void onLogoutComplete(String msg) {
                events.add("logout " + msg);
            }

            @Override
            public void onPayComplete(int resultCode, String msg) {
                events.add("pay " + resultCode + " " + msg);
            }

            @Override
            public void onExitComplete(String msg) {
                events.add("exit " + msg);
            }

            @Override
            public void onAnnouncement() {
            }
        });
        return controller.get();
    }

    private Wow initGame() {
        Wow wow = startGame();
        // Matches only the success code, so an init failure is reported as a timeout listing the
        // events seen.
        await("init 8000");
        // setUp cleared this callback, so a non-null value shows that this init stored it.
        waitFor(new Supplier<Object>() {
            @Override
            public Object get() {
                return ChannelSDKUtils.getOnChannelExitCallback();
            }
        });
        return wow;
    }

    /** Logs in, passes the real-name check as RealNameDialog does, then pays. */
    private JSONObject payAfterLogin(Wow wow) throws Exception {
        YWCommonSDK.getInstance().login(wow, new JSONObject());
        await("login 8002");
        // Called straight on the task with a valid ID, so the pay check after it finds the user
        // verified.
        YWCommonSDKTask.getInstance().realNameTask(wow, "110101199003071233", "张三", new OnRealNameCallback() {
            @Override
            public void onSuccess(String msg) {
                events.add("realName ok");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("realName " + code + " " + msg);
            }
        });
        assertEquals("realName ok", await("realName"));
        // The amount is a string, "600", as the pay JSON carries it.
        JSONObject order = new JSONObject().put("amount", "600").put("productId", "p1").put("productName", "gems");
        YWCommonSDK.getInstance().pay(wow, order);
        return order;
    }

    /** The first event starting with prefix. */
    private String await(final String prefix) {
        // Returns the earliest matching event, so a second event of the same kind is never seen by
        // a later call.
        return waitFor(new Supplier<String>() {
            @Override
            public String get() {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return event;
                    }
                }
                return null;
            }
        });
    }

    /** Idles the main looper until found gives a value, for up to 10 s. */
    private <T> T waitFor(Supplier<T> found) {
        // 500 passes with a 20 ms sleep each come to about 10 s, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T value = found.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("not seen in time; events: " + events);
        // Never reached, since fail throws; it is there for the compiler.
        return null;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField only looks at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
