/*
 * Runs YWCommonSDK's init, login, pay, real-name, role, balance and failure paths against
 * GameServer from a plain Activity, calling them the way the game does. setUp starts the server,
 * builds the activity and installs a handler that records each callback as a string such as "pay
 * 8006 pay fail"; event finds the first string of a kind, and Await.waitFor idles the main looper
 * until it appears. The pay tests go through the real-name form that pay opens: they fill its
 * fields found by resource name, click submit, wait for the form to close, and pay again. Effects
 * on the server side are checked through GameServer.posted, which gives the forms sent to a path.
 */
package com.ixlefen.commonsdk.tasks;

import static com.ixlefen.commonsdk.Await.dialogWith;
import static com.ixlefen.commonsdk.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.ui.dialog.RealNameDialog;
import com.ixlefen.commonsdk.ui.dialog.TipDialog;
import com.yw.game.sdk.http.YWRequestManager;
import com.yw.game.sdk.utils.ChannelSDKUtils;
import com.yw.game.sdk.utils.Utils;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's jobs against the game server's stand-in, through YWCommonSDK as the game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class YWCommonSDKTaskTest {

    /**
     * Used as the adult and the minor identity in the real-name form.
     */
    private static final String ADULT_ID = "110101199003071233";
    private static final String MINOR_ID = "110101201501010011";

    /**
     * The SDK's callbacks can add events while event is looping over the list; the copy-on-write
     * list gives the loop a stable snapshot.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YWCommonSDK.getInstance().setEventHandler(new YWCommonSDK.IYWEventHandler() {
            public void onInitComplete(int code, String msg) { events.add("init " + code + " " + msg); }
            public void onLoginComplete(int code, String msg) { events.add("login " + code + " " + msg); }
            public void onLogoutComplete(String msg) { events.add("logout " + msg); }
            public void onPayComplete(int code, String msg) { events.add("pay " + code + " " + msg); }
            public void onExitComplete(String msg) { events.add("exit " + msg); }
            public void onAnnouncement() { events.add("announcement"); }
        });
    }

    @After
    public void tearDown() {
        // Stops the play-time tasks that login started and drops requests still on the way, so
        // nothing of this test reaches the next one.
        YWCommonSDK.getInstance().onDestroy(activity);
        YWRequestManager.getInstance().cancelAll();
    }

    @Test
    public void initReaches8000AfterAdConfigServerTimeAndGameInfo() throws Exception {
        // With the time set to -1 beforehand, the check below only passes if init fetched the
        // server time; an unchanged -1 would be far more than 60 s from now.
        Utils.setServerTime(-1);
        // Cleared in the finally, so later tests see the server without this setting, even when
        // init fails.
        System.setProperty("gameserver.hasDelete", "1");
        try {
            assertEquals("init 8000 init success", init());
        } finally {
            System.clearProperty("gameserver.hasDelete");
        }
        // init stores the channel id from the ad config in these preferences.
        assertEquals("37", activity.getSharedPreferences("yw_union_sdk_uuid", Context.MODE_PRIVATE)
                .getString("config_channel_id", ""));
        Field serverTime = Utils.class.getDeclaredField("mServerTime");
        serverTime.setAccessible(true);
        // Allows up to 60 s between the stored server time and the local clock.
        assertTrue(serverTime.getLong(null) + " " + System.currentTimeMillis(), Math.abs(serverTime.getLong(null) - System.currentTimeMillis()) < 60_000);
        assertTrue(YWCommonSDK.getInstance().hasDelete(activity));
    }

    @Test
    public void loginReaches8002WithOpenId() throws Exception {
        init();
        JSONObject reply = new JSONObject(login().substring("login 8002 ".length()));
        assertTrue(reply.getString("openId").startsWith("yw"));
        // Login also keeps the openId in YWCommonApplication, and the channel user id starts with
        // "37_".
        assertEquals(reply.getString("openId"), YWCommonApplication.getOpenId());
        assertTrue(YWCommonApplication.getChannelUserId().startsWith("37_"));
    }

    @Test
    public void payAsksUnverifiedForRealNameAndStopsVerifiedMinor() throws Exception {
        init();
        login();
        RealNameDialog form = payForm();
        submitRealName(form, "小明", MINOR_ID);
        // Returns the form once it is no longer showing; it returns the form itself because
        // waitFor only stops on a non-null value.
        waitFor(() -> form.isShowing() ? null : form);
        // The second pay runs with the user verified as a minor.
        pay();
        assertTrue(waitFor(() -> dialogWith(Dialog.class, "未成年人")) instanceof TipDialog);
    }

    @Test
    public void payAfterRealNameGetsOrderAndReachesChannel() throws Exception {
        init();
        login();
        RealNameDialog form = payForm();
        submitRealName(form, "张三", ADULT_ID);
        waitFor(() -> form.isShowing() ? null : form);
        pay();
        // The channel's billing stand-in answers unpaid.
        assertEquals("pay 8006 pay fail", waitFor(() -> event("pay")));
        // findFirst().get() throws when no charge for this openId was recorded, which fails the
        // test.
        Map<String, String> order = GameServer.posted("/charge?mode=record").stream()
                .filter(f -> f.get("openId").equals(YWCommonApplication.getOpenId())).findFirst().get();
        assertEquals("600", order.get("amount"));
    }

    @Test
    public void idWithWrongCheckDigitIsRefusedWithServerMessage() throws Exception {
        init();
        login();
        RealNameDialog form = payForm();
        // This differs from ADULT_ID only in its last character, so its check digit is wrong.
        submitRealName(form, "张三", "110101199003071234");
        // The id is looked up by name because this test code reaches the SDK's layouts only
        // through resources.
        TextView msg = form.findViewById(activity.getResources().getIdentifier("tv_msg", "id", activity.getPackageName()));
        assertEquals("身份证号码有误，请检查后重新输入",
                waitFor(() -> msg.getText().length() > 0 ? msg.getText().toString() : null));
        // A refused ID leaves the form open.
        assertTrue(form.isShowing());
    }

    @Test
    public void roleDataReachesServer() throws Exception {
        init();
        login();
        HashMap<String, Object> role = new HashMap<>();
        // Tying the role id to this login's openId lets the filter below pick out this test's
        // post.
        role.put("roleid", "r-" + YWCommonApplication.getOpenId());
        role.put("rolename", "hero");
        // The type is passed as the string "0" here.
        role.put("type", "0");
        YWCommonSDK.getInstance().setExtraData(activity, role);
        Map<String, String> posted = waitFor(() -> GameServer.posted("/role").stream()
                .filter(f -> f.get("roleid").equals("r-" + YWCommonApplication.getOpenId())).findFirst().orElse(null));
        assertEquals("hero", posted.get("rolename"));
        assertEquals(YWCommonApplication.getChannelUserId(), posted.get("channelUserid"));
    }

    @Test
    public void yinYongBaoBalanceAnswers8009WithBalance() throws Exception {
        init();
        login();
        YWCommonSDK.getInstance().getYinYongBaoBalance(activity, new JSONObject(),
                (code, balance) -> events.add("balance " + code + " " + balance));
        // The balance callback reports code 8009 and a balance of 0.
        assertEquals("balance 8009 0", waitFor(() -> event("balance")));
    }

    @Test
    public void initWithServerStoppedReaches8001WithNetworkMessage() throws Exception {
        // Stopped before init and started again in the finally, so the following tests have a
        // server.
        GameServer.stop();
        try {
            String init = init();
            assertTrue(init, init.startsWith("init 8001 "));
            // "init 8001 " is 10 characters, so substring(10) leaves the JSON that carries
            // resultCode and resultDesc.
            assertEquals(6003, new JSONObject(init.substring(10)).getInt("resultCode"));
            assertEquals("网络异常，请稍后重试...", new JSONObject(init.substring(10)).getString("resultDesc"));
        } finally {
            GameServer.start();
        }
    }

    private String init() {
        // The channel's game info is read from the activity and passed to init.
        YWCommonSDK.getInstance().init(activity, ChannelSDKUtils.getChannelGameInfo(activity));
        return waitFor(() -> event("init"));
    }

    private String login() {
        YWCommonSDK.getInstance().login(activity, new JSONObject());
        String login = waitFor(() -> event("login"));
        // Any other code fails here, with the whole event as the message.
        assertTrue(login, login.startsWith("login 8002 "));
        return login;
    }

    private void pay() throws Exception {
        YWCommonSDK.getInstance().pay(activity, new JSONObject().put("amount", "600")
                .put("productId", "p1").put("productName", "gems").put("roleId", "r1").put("serverId", "s1"));
    }

    /**
     * Pays and returns the real-name form that the pay check opens.
     */
    private RealNameDialog payForm() throws Exception {
        pay();
        // Matches any Dialog that shows this text; the cast then requires it to be the
        // RealNameDialog.
        return (RealNameDialog) waitFor(() -> dialogWith(Dialog.class, "充值前需要完成实名认证"));
    }

    private void submitRealName(RealNameDialog form, String name, String idCard) {
        ((EditText) form.findViewById(id("name_edit"))).setText(name);
        ((EditText) form.findViewById(id("id_card_edit"))).setText(idCard);
        // The click only sends the form; the server's answer comes back later through the looper.
        form.findViewById(id("submit_btn")).performClick();
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private String event(String kind) {
        for (String e : events) {
            // Matching on the kind followed by a space keeps "pay" from matching an event whose
            // kind is longer but starts with the same letters.
            if (e.startsWith(kind + " ")) {
                return e;
            }
        }
        return null;
    }
}
