/*
 * Robolectric tests that drive the SDK's play-time poll, real-name form, play-time reporting and
 * order resupply list against the GameServer started in setUp, checking both what the screens show
 * and which requests reach that server. An event handler records each SDK callback as a short
 * string such as "init 8000" in events, and init and login block until theirs arrives. polls, adds
 * and tips count getTime posts, addTime posts and showing TipDialogs for the current open id, so a
 * test takes a count, acts, then compares. settle pumps the main looper for half a second before
 * any "nothing more happened" assertion, and tearDown stops login's tasks and pending requests.
 */
package com.ixlefen.commonsdk.ui;

import static com.ixlefen.commonsdk.Await.dialogWith;
import static com.ixlefen.commonsdk.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.YWCommonApplication;
import com.ixlefen.commonsdk.YWCommonSDK;
import com.ixlefen.commonsdk.callback.OnCommonLimitTimeCallback;
import com.ixlefen.commonsdk.callback.OnCommonSDKPayQueryCallback;
import com.ixlefen.commonsdk.callback.OnRealNameCallback;
import com.ixlefen.commonsdk.entity.YWGameOrderInfo;
import com.ixlefen.commonsdk.tasks.LimitGameTimeGetTaskV2;
import com.ixlefen.commonsdk.tasks.YWCommonSDKTask;
import com.ixlefen.commonsdk.ui.dialog.AntiAddictionDetailDialog;
import com.ixlefen.commonsdk.ui.dialog.RealNameDialog;
import com.ixlefen.commonsdk.ui.dialog.TipDialog;
import com.ixlefen.commonsdk.ui.purchase.OrderCheckListDialog;
import com.ixlefen.commonsdk.util.YWGameOrderHelper;
import com.yw.game.sdk.http.YWRequestManager;
import com.yw.game.sdk.utils.ChannelSDKUtils;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The play-time, real-name and order resupply screens, driven by the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Identity numbers sent through real-name requests: ADULT_ID is what the form accepts at the
     * end of the real-name test, MINOR_ID is what minorPastLimit registers before adding 5400 of
     * play time.
     */
    private static final String ADULT_ID = "110101199003071233";
    private static final String MINOR_ID = "110101201501010011";

    /**
     * A concurrent list, so event() can iterate it inside waitFor while SDK callbacks keep
     * appending.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Started before the activity and SDK exist, so the very first init request already has a
        // server to answer it.
        GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the code or message is kept, which is all the tests match on; announcements are not
        // recorded.
        YWCommonSDK.getInstance().setEventHandler(new YWCommonSDK.IYWEventHandler() {
            public void onInitComplete(int code, String msg) { events.add("init " + code); }
            public void onLoginComplete(int code, String msg) { events.add("login " + code); }
            public void onLogoutComplete(String msg) { events.add("logout " + msg); }
            public void onPayComplete(int code, String msg) { events.add("pay " + code); }
            public void onExitComplete(String msg) { events.add("exit " + msg); }
            public void onAnnouncement() { }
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
    public void pollShowsTipOnceUntilClearShowState() throws Exception {
        // run() is called directly, so each call is exactly one poll with no timer involved.
        LimitGameTimeGetTaskV2 task = new LimitGameTimeGetTaskV2(activity);
        minorPastLimit();
        task.run();
        // waitFor keeps retrying until the lambda returns non-null, hence the "? true : null"
        // pattern used throughout.
        waitFor(() -> tips() == 1 ? true : null);
        // Baseline, so the next wait proves the second run really reached the server before the
        // tip count is checked.
        int polls = polls();
        task.run();
        waitFor(() -> polls() > polls ? true : null);
        // Lets the second poll's answer be handled; the first tip still shows, so a second one
        // would make tips() 2.
        settle();
        assertEquals(1, tips());
        // After clearShowState the same task shows the tip again, and with the first still open
        // the count becomes 2.
        task.clearShowState();
        task.run();
        waitFor(() -> tips() == 2 ? true : null);
    }

    @Test
    public void secondStartAddsNoSecondPoll() throws Exception {
        init();
        login();
        // Login starts its own task, which polls at once and then every 30 s.
        waitFor(() -> polls() > 0 ? true : null);
        // Baseline taken after login's own task has made its first poll.
        int polls = polls();
        LimitGameTimeGetTaskV2 task = new LimitGameTimeGetTaskV2(activity);
        task.start();
        task.start();
        waitFor(() -> polls() > polls ? true : null);
        settle();
        task.stop();
        // Login's task polls again only after 30 s, so exactly one new getTime must come from this
        // task; a second start that added its own poll would give polls + 2.
        assertEquals(polls + 1, polls());
    }

    @Test
    public void tipDetailButtonOpensRules() throws Exception {
        TipDialog tip = pollTip();
        tip.findViewById(id("detail_btn")).performClick();
        // The click posts the detail dialog to the main looper, so it is idled before looking.
        shadowOf(Looper.getMainLooper()).idle();
        // getShownDialogs keeps dialogs that were dismissed too, so only the one still showing is
        // taken.
        Dialog detail = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AntiAddictionDetailDialog && d.isShowing()).findFirst().get();
        WebView web = detail.findViewById(id("web_view"));
        // The rules page is given to the WebView through loadDataWithBaseURL, and its text is
        // checked for the word.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("未成年"));
    }

    @Test
    public void tipSubmitOnBellaliaClearsOpenIdAndLogsOut() throws Exception {
        TipDialog tip = pollTip();
        // The open id is cleared and the tip closed synchronously by the click, while the logout
        // callback arrives later and is awaited.
        tip.findViewById(id("submit_btn")).performClick();
        assertEquals("", YWCommonApplication.getOpenId());
        assertFalse(tip.isShowing());
        waitFor(() -> event("logout"));
    }

    @Test
    public void loginPollOpensRealNameFormThatRefusesEmptyNameAndTakesValidId() throws Exception {
        // Set before login so the poll that login starts finds no real name and answers type 4.
        YWCommonApplication.setIsRealName(false);
        init();
        login();
        // The play-time poll that login starts gives type 4 to a player without real name.
        RealNameDialog form = (RealNameDialog) waitFor(() -> dialogWith(RealNameDialog.class, "游戏前需要完成实名认证"));
        // With both fields empty the form shows its message in tv_msg and stays open.
        form.findViewById(id("submit_btn")).performClick();
        assertEquals("请输入您的姓名", ((TextView) form.findViewById(id("tv_msg"))).getText().toString());
        // Gives any request the empty submit might have sent time to reach the server before
        // proving none did.
        settle();
        assertTrue(GameServer.posted("/GovRealName/setRealName").stream()
                .noneMatch(f -> f.get("openId").equals(YWCommonApplication.getOpenId())));

        ((EditText) form.findViewById(id("name_edit"))).setText("张三");
        ((EditText) form.findViewById(id("id_card_edit"))).setText(ADULT_ID);
        form.findViewById(id("submit_btn")).performClick();
        // The form closes only once the server accepts the name and id.
        waitFor(() -> form.isShowing() ? null : true);
        assertTrue(YWCommonApplication.isIsRealName());
    }

    @Test
    public void addTaskReportsTimeWhileRunningAndStopsWithOnStop() throws Exception {
        // The property is set only around init and cleared in finally, so no later test sees it;
        // with it the first addTime report is expected to carry gameTime "1".
        System.setProperty("gameserver.timeInterval", "1");
        try {
            init();
        } finally {
            System.clearProperty("gameserver.timeInterval");
        }
        login();
        assertEquals("1", waitFor(() -> adds() > 0 ? lastAdd().get("gameTime") : null));
        // onStop must halt reporting; settle lets a report already on its way land before the
        // baseline is taken.
        YWCommonSDK.getInstance().onStop(activity);
        settle();
        int adds = adds();
        // With reporting stopped, waiting 2.5 s must add no addTime post for this player.
        Thread.sleep(2500);
        assertEquals(adds, adds());
        // onResume must start reporting again.
        YWCommonSDK.getInstance().onResume(activity);
        waitFor(() -> adds() > adds ? true : null);
    }

    @Test
    public void resupplyListChecksOrderRowGoesAndClosingContinuesPay() throws Exception {
        Dialog list = resupplyList();
        ListView listView = list.findViewById(id("order_check_listview"));
        View row = listView.getAdapter().getView(0, null, listView);
        // The row's time must equal the creation time stored in the database for the one order.
        String time = YWGameOrderHelper.queryYWGameOrderFromDB(activity).get(0).getOrderCreateDateTime();
        assertEquals("gems", ((TextView) row.findViewById(id("product_name_tv"))).getText().toString());
        assertTrue(((TextView) row.findViewById(id("amount_tv"))).getText().toString().startsWith("6"));
        assertEquals(time, ((TextView) row.findViewById(id("order_time_tv"))).getText().toString());

        // Checking the order removes it from both the list and the database, but must not run the
        // continue callback.
        row.findViewById(id("check_order_btn")).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 0 ? true : null);
        assertTrue(YWGameOrderHelper.queryYWGameOrderFromDB(activity).isEmpty());
        assertEquals(null, event("continue"));
        list.findViewById(id("continue_pay_btn")).performClick();
        // The continue callback is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("continue", event("continue"));
    }

    @Test
    public void resupplyAnswerAfterClosingThrowsNothing() throws Exception {
        // The default handler is swapped for one that collects uncaught exceptions from any
        // thread, and restored in finally.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            Dialog list = resupplyList();
            ListView listView = list.findViewById(id("order_check_listview"));
            // The server stand-in keeps its state under this lock, so it answers after the close.
            synchronized (System.getProperties()) {
                // The check and the close both happen while the lock is held, so the list is
                // already dismissed when the answer is handled.
                listView.getAdapter().getView(0, null, listView).findViewById(id("check_order_btn")).performClick();
                list.findViewById(id("continue_pay_btn")).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An empty database shows the late answer was processed after the close.
            waitFor(() -> YWGameOrderHelper.queryYWGameOrderFromDB(activity).isEmpty() ? true : null);
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the string form puts any collected exceptions into the failure message.
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void resupplyListAfterAnEmptyOneShowsOnTheNewScreen() throws Exception {
        // An empty list is shown on the first activity, then a list with one order on a second,
        // which must get its own dialog there.
        OrderCheckListDialog.showOrderCheckListDialog(activity, new ArrayList<>(), () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject pay = new JSONObject().put("amount", 6).put("productName", "gems").put("ywOrderId", "o1");
        List<YWGameOrderInfo> orders = new ArrayList<>(Collections.singletonList(YWGameOrderHelper.getYWGameOrderInfo(pay)));
        OrderCheckListDialog.showOrderCheckListDialog(next, orders, () -> { });
        Dialog list = waitFor(() -> dialogWith(OrderCheckListDialog.class, "继续支付"));
        // The dialog's context wraps the activity, so the base context identifies which screen it
        // was built on.
        assertSame(next, ((ContextWrapper) list.getContext()).getBaseContext());
        // Dismissed here so it does not stay open into the next test.
        list.dismiss();
    }

    /**
     * Logs in, stores one order of the server's and shows the resupply list with it.
     */
    private Dialog resupplyList() throws Exception {
        init();
        login();
        JSONObject pay = new JSONObject().put("amount", 6).put("productName", "gems");
        // An array holder, because the anonymous callback can only write to an effectively final
        // variable.
        final JSONObject[] order = new JSONObject[1];
        // Passing a copy parsed from the text keeps the later put of ywOrderId out of the object
        // getPayParams received.
        YWCommonSDKTask.getInstance().getPayParams(activity, new JSONObject(pay.toString()), new OnCommonSDKPayQueryCallback() {
            public void onSuccess(JSONObject body) { order[0] = body; }
            public void onError(int code, String msg) { fail(msg); }
        });
        // The order id comes from the server's answer, so the stored order matches one the server
        // knows.
        pay.put("ywOrderId", waitFor(() -> order[0]).getString("orderId"));
        YWGameOrderHelper.insertOrderInfoToDB(activity, YWGameOrderHelper.getYWGameOrderInfo(pay));

        YWGameOrderHelper.showYWGameNeedCheckOrderList(activity, () -> events.add("continue"));
        // The play-time poll that login started may show its own dialog meanwhile.
        return waitFor(() -> dialogWith(OrderCheckListDialog.class, "继续支付"));
    }

    /**
     * Logs in a minor past the play-time limit and returns the tip that a poll then shows.
     */
    private TipDialog pollTip() throws Exception {
        minorPastLimit();
        // A fresh task has no earlier show state, so its first poll shows the tip.
        new LimitGameTimeGetTaskV2(activity).run();
        return (TipDialog) waitFor(() -> dialogWith(TipDialog.class, "游戏时间已用完"));
    }

    private void minorPastLimit() throws Exception {
        init();
        login();
        final List<String> done = new CopyOnWriteArrayList<>();
        // Play time is added only after the real-name call succeeds, and the wait needs both
        // entries in done.
        YWCommonSDKTask.getInstance().realNameTask(activity, MINOR_ID, "小明", new OnRealNameCallback() {
            public void onSuccess(String msg) { done.add("real name"); }
            public void onError(int code, String msg) { fail(msg); }
        });
        waitFor(() -> done.isEmpty() ? null : true);
        YWCommonSDKTask.getInstance().limitGameTimeAdd(activity, 5400, new OnCommonLimitTimeCallback() {
            public void onSuccess(JSONObject body) { done.add("time"); }
            public void onError(int code, String msg) { fail(msg); }
        });
        waitFor(() -> done.size() == 2 ? true : null);
    }

    private void init() {
        // Cleared first so the waits below match this init and login, not events of an earlier
        // call.
        events.clear();
        YWCommonSDK.getInstance().init(activity, ChannelSDKUtils.getChannelGameInfo(activity));
        // Blocks until the init callback arrives and requires its code to be 8000; login likewise
        // requires 8002.
        assertEquals("init 8000", waitFor(() -> event("init")));
    }

    private void login() {
        YWCommonSDK.getInstance().login(activity, new JSONObject());
        assertEquals("login 8002", waitFor(() -> event("login")));
    }

    private int polls() {
        // Counts getTime posts whose openId is the current player's, so requests of other open ids
        // are not counted.
        return (int) GameServer.posted("/GovRealName/getTime").stream()
                .filter(f -> f.get("openId").equals(YWCommonApplication.getOpenId())).count();
    }

    private int adds() {
        return addsOfPlayer().size();
    }

    private Map<String, String> lastAdd() {
        List<Map<String, String>> adds = addsOfPlayer();
        // Throws on an empty list, so callers wait for adds() > 0 first.
        return adds.get(adds.size() - 1);
    }

    private List<Map<String, String>> addsOfPlayer() {
        return GameServer.posted("/GovRealName/addTime").stream()
                .filter(f -> f.get("openId").equals(YWCommonApplication.getOpenId()))
                .collect(Collectors.toList());
    }

    private int tips() {
        // Counts only TipDialogs still showing, since getShownDialogs also keeps dismissed ones.
        return (int) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof TipDialog && d.isShowing()).count();
    }

    private int id(String name) {
        // Looks the view id up by name in the app package; an unknown name gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private String event(String kind) {
        // Returns the earliest event starting with kind, or null when none has arrived yet.
        for (String e : events) {
            if (e.startsWith(kind)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Gives an answer that should not come half a second to arrive.
     */
    private static void settle() throws InterruptedException {
        // Ten rounds of 50 ms give answers half a second, idling the main looper each round so
        // their posted work runs.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
