/*
 * Drives the user center screen through sign-in, the account page, logout, SMS recharge, the
 * record pages and a reader purchase under Robolectric, with the app's HTTP traffic sent through a
 * local StandInServer acting as proxy. Each test builds MineActivity, clicks its views, and turns
 * each started intent into the next activity with follow. Between steps, waitFor pumps the main
 * looper until the asynchronous server replies have reached the UI. SystemInfo's static login
 * fields outlive a single test, so setUp and tearDown reset them. Sign-in enters the code the
 * server recorded for PHONE, or a changed copy of it to test refusal.
 */
package com.iflytek.ggread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The user center (MineActivity) with login, account, recharge and records against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The one number used everywhere: typed into the login form, then expected in settings and on
     * the account page.
     */
    private static final String PHONE = "18912345678";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // These statics survive from one test to the next in the same JVM, so they are cleared to
        // start every test logged out.
        SystemInfo.pluginUserlID = null;
        SystemInfo.userAccount = "";
        SystemInfo.updateMsg = null;
        // Set before the server starts, so requests built from this address leave for the proxied
        // host.
        VersionInfo.setSeverAddress("http://api.reader.example");
        server = StandInServer.start(new File("stubs/books"));
        // From here the app's HTTP requests go to this server instead of the network.
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after stop so a later test does not send requests to a server that is no longer
        // running.
        StandInServer.clearProxy();
        SystemInfo.pluginUserlID = null;
        SystemInfo.userAccount = "";
    }

    /** Runs the UI thread, its clock keeping pace with the real one, until done or 10 s have passed. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time; reaching it ends the loop silently, and the caller's
        // assertions then report what did not happen.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Sleeping lets background threads finish their requests; idleFor then advances the
            // looper clock by the same 20 ms, so delayed posts keep pace with real time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last idle runs whatever the final poll left queued, even when the condition already
        // held on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // This consumes the recorded intent; if nothing was started it is null and the next line
        // throws a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The controller is kept so a test can pause and resume the user center after logout.
     */
    private ActivityController<MineActivity> userCenter;

    private MineActivity openUserCenter() {
        userCenter = Robolectric.buildActivity(MineActivity.class).setup();
        return userCenter.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks for a code, then signs in with the code the stand-in sent or, with right false, another. */
    private GuGuLoginActivity login(Activity from, boolean right) throws Exception {
        // The login button starts GuGuLoginActivity; follow checks that and builds it from the
        // same intent.
        from.findViewById(R.id.btn_login).performClick();
        return signIn(follow(from, GuGuLoginActivity.class), right);
    }

    private GuGuLoginActivity signIn(GuGuLoginActivity login, boolean right) throws Exception {
        ((EditText) login.findViewById(R.id.edt_phone_num)).setText(PHONE);
        // Reset so the wait below reacts only to the toast that the code request produces.
        ShadowToast.reset();
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server remembers the code it issued for this number.
        String sent = server.smsCode(PHONE);
        // Flips only the first digit, so the result always differs from the code sent: "123456"
        // gives "923456" and "912345" gives "012345". This assumes the code is not empty.
        String other = (sent.charAt(0) == '9' ? "0" : "9") + sent.substring(1);
        ((EditText) login.findViewById(R.id.edt_code)).setText(right ? sent : other);
        ShadowToast.reset();
        // A correct code finishes the login activity, and a wrong one shows a toast; the wait ends
        // on whichever comes first.
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    private static TextView dialogView(Dialog dialog, int id) {
        // Dialog contents are not in the activity's view tree, so they are looked up through the
        // dialog window's decor view.
        return (TextView) dialog.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void loginWithSentCodeShowsAccountAndBalance() throws Exception {
        MineActivity mine = openUserCenter();
        // When logged out, the login button is visible.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());

        GuGuLoginActivity login = login(mine, true);
        assertTrue(login.isFinishing());
        // RESULT_OK is what tells the caller that the login worked.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(SystemInfo.isLogin());
        assertEquals(PHONE, IflySetting.getInstance().getString("com.iflytek.read.IFLY_PHONE_NUM"));

        // Both conditions are needed: the balance request can arrive before its reply has been
        // written into the text view.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("/user/balance"))
                && text(mine, R.id.tv_gugudou).length() > 0);
        // Toasts were reset just before submit, so no toast means the submit raised no error.
        assertNull(ShadowToast.getLatestToast()); // no login failure
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        assertEquals(mine.getString(R.string.username, SystemInfo.pluginUserlID), text(mine, R.id.tv_userid));
        // The server's balance is 0 unless a test sets it.
        assertEquals(mine.getString(R.string.balance, 0f), text(mine, R.id.tv_gugudou));
        // With the default carrier, this row stays gone; mobileUserRechargesOnTheMiGuPage shows it
        // with carrier "mobile".
        assertEquals(View.GONE, mine.findViewById(R.id.layout_pay_migu).getVisibility());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        MineActivity mine = openUserCenter();
        GuGuLoginActivity login = login(mine, false);
        // After a wrong code the login screen stays open, nothing is stored, and login_failed is
        // toasted.
        assertFalse(login.isFinishing());
        assertFalse(SystemInfo.isLogin());
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        MineActivity mine = openUserCenter();
        login(mine, true);
        // Read before logout, which clears it.
        String userId = SystemInfo.pluginUserlID;

        mine.findViewById(R.id.layout_account).performClick();
        GuGuUserAccountActivity account = follow(mine, GuGuUserAccountActivity.class);
        assertEquals(userId, text(account, R.id.tv_userid));
        assertEquals(PHONE, text(account, R.id.tv_phone));
        account.findViewById(R.id.tv_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // leftBtn is the confirming button of this logout dialog.
        dialogView(confirm, R.id.leftBtn).performClick();

        assertTrue(account.isFinishing());
        assertFalse(SystemInfo.isLogin());
        // Logout empties both stored keys instead of leaving the old values.
        assertEquals("", IflySetting.getInstance().getString("pluginUserlID"));
        assertEquals("", IflySetting.getInstance().getString("com.iflytek.read.IFLY_PHONE_NUM"));
        // The user center refreshes its login state on resume, so the login button comes back only
        // after this cycle.
        userCenter.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
    }

    private static String title(Dialog dialog) {
        // Returns null when there is no dialog yet or it has no title view, so wait conditions can
        // call equals on it before any dialog exists.
        TextView title = dialog == null ? null : dialogView(dialog, R.id.title);
        return title == null ? null : title.getText().toString();
    }

    /** Signs in on a Telecom SIM, picks the first amount in the recharge screen and sends the SMS it asks for. */
    private GuGuRechargeActivity rechargeBySms(MineActivity mine) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the TelephonyManager a SIM operator code, which the app reads when choosing how to
        // recharge.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        // The phone's SMS service, which SmsManager asks for the subscription to send from.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                // A non-null binder, so the lookup of "isms" finds a service object.
                return new Binder();
            }
        });
        login(mine, true);
        mine.findViewById(R.id.layout_pay).performClick();
        GuGuRechargeActivity recharge = follow(mine, GuGuRechargeActivity.class);
        // first_node is the first amount on the recharge screen.
        recharge.findViewById(R.id.first_node).performClick();
        waitFor(() -> recharge.getString(R.string.send_sms_title).equals(title(ShadowDialog.getLatestDialog())));
        // leftBtn agrees to send the SMS; the send is recorded by the SmsManager shadow, which the
        // next line reads.
        dialogView(ShadowDialog.getLatestDialog(), R.id.leftBtn).performClick();
        assertEquals("10690000", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        return recharge;
    }

    @Test
    public void rechargeEndsInTheFailedDialog() throws Exception {
        // The server leaves recharges unpaid by default, so the status query ends in the failed
        // dialog.
        GuGuRechargeActivity recharge = rechargeBySms(openUserCenter());
        waitFor(() -> recharge.getString(R.string.recharge_failed).equals(title(ShadowDialog.getLatestDialog())));

        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(recharge.getString(R.string.recharge_failed), title(failed));
        // On failure the recharge screen stays open behind the dialog.
        assertFalse(recharge.isFinishing());
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("/recharge/query")));
    }

    @Test
    public void paidRechargeClosesAndRefreshesTheBalance() throws Exception {
        MineActivity mine = openUserCenter();
        // Set before the recharge, so the server's status query already reports it as paid.
        server.setRechargePaid(true);
        GuGuRechargeActivity recharge = rechargeBySms(mine);
        // The first argument feeds tv_gugudou and the second balance_migu, as the later tests
        // show; it changes the reply the refresh after the recharge will get.
        server.setBalance(1f, 0f);
        waitFor(() -> recharge.isFinishing() && mine.getString(R.string.balance, 1f).equals(text(mine, R.id.tv_gugudou)));
        assertTrue(recharge.isFinishing());
        assertEquals(recharge.getString(R.string.recharge_success), ShadowToast.getTextOfLatestToast());
        assertEquals(mine.getString(R.string.balance, 1f), text(mine, R.id.tv_gugudou));
    }

    @Test
    public void mobileUserIsKeptFromGuGuRecharge() throws Exception {
        server.setCarrier("mobile");
        // Set before login, so the first balance reply already carries 3.
        server.setBalance(3f, 0f);
        MineActivity mine = openUserCenter();
        login(mine, true);
        // Waiting for the balance means the replies that follow login have been applied before the
        // pay row is tapped.
        waitFor(() -> mine.getString(R.string.balance, 3f).equals(text(mine, R.id.tv_gugudou)));
        mine.findViewById(R.id.layout_pay).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(mine.getString(R.string.recharge_gugu_tip_for_china_mobile), dialogView(tip, R.id.message).getText().toString());
        // For this carrier the tap shows only a tip dialog, and no recharge screen is started.
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void recordsOpenTheRecordPages() throws Exception {
        MineActivity mine = openUserCenter();
        login(mine, true);
        mine.findViewById(R.id.layout_pay_history).performClick();
        // Each click's intent is taken right away, since getNextStartedActivity removes it from
        // the queue.
        Intent recharges = shadowOf(mine).getNextStartedActivity();
        mine.findViewById(R.id.layout_consume_history).performClick();
        Intent purchases = shadowOf(mine).getNextStartedActivity();

        assertEquals(GuGuBookDetailActivity.class.getName(), recharges.getComponent().getClassName());
        // Both record pages are GuGuBookDetailActivity, told apart only by the template path after
        // the server URL in "contenturl".
        assertEquals(VersionInfo.getServerUrl() + "template/user/square_recharge.vhtml", recharges.getStringExtra("contenturl"));
        assertEquals(VersionInfo.getServerUrl() + "template/user/square_book.vhtml", purchases.getStringExtra("contenturl"));
        GuGuBookDetailActivity page = Robolectric.buildActivity(GuGuBookDetailActivity.class, recharges).setup().get();
        // The page loads the URL from its extra into its web view.
        assertEquals(VersionInfo.getServerUrl() + "template/user/square_recharge.vhtml", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void mobileUserRechargesOnTheMiGuPage() throws Exception {
        server.setCarrier("mobile");
        MineActivity mine = openUserCenter();
        login(mine, true);
        waitFor(() -> text(mine, R.id.balance_migu).length() > 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_pay_migu).getVisibility());
        assertEquals(mine.getString(R.string.balance_migu, 0f), text(mine, R.id.balance_migu));

        mine.findViewById(R.id.layout_pay_migu).performClick();
        // peek waits without consuming the intent, and the get on the next line takes it.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent browser = shadowOf(mine).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(GuGuBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Only the prefix is checked, since the token after "tk" comes from the server.
        assertTrue(browser.getStringExtra("url").startsWith("https://wap.cmread.com/r/p/choosemoney.jsp?cm=CHANNEL_ID&tokenid=tk"));

        // Leaving the recharge page reloads both balances.
        GuGuBrowserActivity page = Robolectric.buildActivity(GuGuBrowserActivity.class, browser).setup().get();
        // Back ends the browser page and sets its result.
        page.onBackPressed();
        // The new balance is set before the result is delivered, so the reload it causes fetches
        // 8.
        server.setBalance(0f, 8f);
        // Activities built separately do not pass results to each other here, so the browser's
        // result is handed to the user center by hand.
        shadowOf(mine).receiveResult(browser, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> mine.getString(R.string.balance_migu, 8f).equals(text(mine, R.id.balance_migu)));
        assertEquals(mine.getString(R.string.balance_migu, 8f), text(mine, R.id.balance_migu));
    }

    @Test
    public void loginFromAFeeChapterLeadsBackToItsPurchase() throws Exception {
        // Chapter 3 of book 100002 with source 1; opening it while logged out makes the reader ask
        // for login for a result.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", "100002").putExtra("openedChapterID", 3).putExtra("bookSource", 1);
        GuGuBookReadActivity reader = Robolectric.buildActivity(GuGuBookReadActivity.class, open).setup().get();
        waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(GuGuLoginActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The reader started the login screen itself, so signIn runs directly on it, without the
        // login button that login clicks.
        GuGuLoginActivity login = signIn(Robolectric.buildActivity(GuGuLoginActivity.class, asked.intent).setup().get(), true);
        shadowOf(reader).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        // After a successful login the reader goes on to the purchase screen of the chapter.
        Intent purchase = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(GuGuPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("/order/list")));
    }
}
