/*
 * Checks how the reader gates a paid chapter: logged out it starts the login activity, logged in
 * it starts the purchase activity, and the chapter loads only once that purchase returns RESULT_OK
 * for a paid order. The tests play Android's part by building each started activity from its
 * intent and handing results back with receiveResult. A third test sets a reading cap through
 * IflytekConfigs and checks that the capped chapter shows an offer dialog instead, whose OK
 * downloads an app file. tearDown restores the static config, user fields and online parameter the
 * tests change, as statics outlive a test.
 */
package com.iflytek.ggread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.download.DownloadService;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The reader's fee chapter gate against the stand-in server (book 100002: MiGu, chapter 3 paid). */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {
    /**
     * Started in setUp and stopped in tearDown; it records requests and decides whether orders are
     * paid.
     */
    private StandInServer server;
    /**
     * Read before any test changes the static read_chapter, so tearDown can put it back.
     */
    private final int readChapter = IflytekConfigs.read_chapter;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        VersionInfo.setSeverAddress("http://api.reader.example");
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
        SystemInfo.pluginUserlID = null;
        SystemInfo.userAccount = null;
        // Set to true by the trial-cap test; tearDown sets it back to false.
        IflytekConfigs.downloadSwitch[2] = false;
        IflytekConfigs.read_chapter = readChapter;
        FlowerCollector.setOnlineParam("quide_link", null);
    }

    /** Runs the UI thread until the condition holds (at most 30 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up silently after 30 seconds; the asserts that follow the call then report the
        // failure.
        long end = System.currentTimeMillis() + 30000;
        // A do-while: the looper is idled at least once even when the condition already holds.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.call() && System.currentTimeMillis() < end);
    }

    private static GuGuBookReadActivity openReader(String bookId, int chapter, int source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", bookId).putExtra("openedChapterID", chapter).putExtra("bookSource", source)
                .putExtra("from", "book_detail");
        // setup() takes the activity through creation to resumed, so the reader starts loading
        // before this returns.
        return Robolectric.buildActivity(GuGuBookReadActivity.class, intent).setup().get();
    }

    /** The activity the reader starts next, waiting for it. */
    private static Intent nextStarted(final GuGuBookReadActivity reader) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        waitFor(() -> (next[0] = shadowOf(reader).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logged in as GuGuLoginActivity stores it (not a China Mobile user). */
    private static void logIn() {
        SystemInfo.pluginUserlID = "u1";
        SystemInfo.userAccount = "13800000000";
        // The phone number and an empty carrier are stored in settings as well as in the
        // SystemInfo fields.
        IflySetting.getInstance().setSetting("com.iflytek.read.IFLY_PHONE_NUM", "13800000000");
        IflySetting.getInstance().setSetting("carrier", "");
    }

    /** Picks the first order type and confirms the order in the dialog that follows. */
    private static void orderAndConfirm(GuGuPurchaseActivity purchase) throws Exception {
        final ListView list = (ListView) purchase.findViewById(R.id.list);
        // Kept so the wait below recognises the new confirm dialog rather than one shown earlier.
        final Dialog before = ShadowDialog.getLatestDialog();
        // Position 0 is the first order type in the list.
        list.performItemClick(null, 0, 0);
        // Waits until a new dialog is showing and holds leftBtn, the button clicked next.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn) != null);
        // Reset so the wait below sees the toast of this order, not an earlier one.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void feeChapterOpensOnlyAfterTheOrderIsPaid() throws Exception {
        logIn();
        // Book 100002 from source 1, opened at the paid chapter 3.
        GuGuBookReadActivity reader = openReader("100002", 3, 1);
        Intent purchaseIntent = nextStarted(reader);
        assertEquals(GuGuPurchaseActivity.class.getName(), purchaseIntent.getComponent().getClassName());
        // The chapter stays unloaded while the purchase is pending.
        assertNull(reader.curChapter);

        // Built from the reader's own intent, so it receives the extras the reader passed.
        GuGuPurchaseActivity purchase = Robolectric.buildActivity(GuGuPurchaseActivity.class, purchaseIntent).setup().get();
        assertEquals("余额：0.00 咕咕豆", ((TextView) purchase.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("购买本章（5.00 咕咕豆）", ((ListView) purchase.findViewById(R.id.list)).getAdapter().getItem(0));
        orderAndConfirm(purchase);
        // The server has not marked the order paid yet, so this first attempt fails and the
        // purchase activity stays open.
        assertEquals("支付失败：余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(purchase.isFinishing());

        // From here orders are paid, so the second confirm finishes the purchase with RESULT_OK.
        server.setOrderPaid(true);
        orderAndConfirm(purchase);
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());

        // Hands the purchase's result back to the reader, which then loads chapter 3.
        shadowOf(reader).receiveResult(purchaseIntent, Activity.RESULT_OK, null);
        waitFor(() -> reader.curChapter != null);
        assertEquals(3, reader.curChapter.getChapterIndex());
        assertTrue(reader.curChapter.getChapterContent().contains("掌柜的在他常坐的位子上一直留着一只茶杯"));
    }

    @Test
    public void feeChapterAsksToLogInFirstThenOffersTheOrder() throws Exception {
        GuGuBookReadActivity reader = openReader("100002", 3, 1);
        Intent next = nextStarted(reader);
        assertEquals(GuGuLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(reader.curChapter);
        // No order list is requested while the user is logged out.
        assertFalse(server.requests().toString().contains("order/list"));

        logIn();
        // Once logged in, the reader goes on to the purchase activity and the chapter still stays
        // unloaded.
        shadowOf(reader).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(GuGuPurchaseActivity.class.getName(), nextStarted(reader).getComponent().getClassName());
        assertNull(reader.curChapter);
    }

    @Test
    public void trialCapShowsTheUpgradeDialogInsteadOfTheChapterAndItsOkDownloadsTheGuideApp() throws Exception {
        // These two statics set the reading cap the test is named for, with read_chapter allowing
        // one chapter.
        IflytekConfigs.downloadSwitch[2] = true;
        IflytekConfigs.read_chapter = 1;
        final GuGuBookReadActivity reader = openReader("100001", 1, 0);
        // Opens the catalog so its chapter list can be clicked.
        reader.showCatalogView(true);
        final ExpandableListView list = (ExpandableListView) reader.bookCatalogView.contentView.findViewById(R.id.bookCatalogList);
        waitFor(() -> list.getExpandableListAdapter() != null && reader.curChapter != null);
        list.expandGroup(0);
        // Position 2 of the flattened list after expanding group 0; the request check below shows
        // it is the entry for chapter 2.
        list.performItemClick(null, 2, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(IflytekConfigs.UP_30_CONTENT, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Half a second of real time plus an idle lets any chapter request that had been sent
        // answer, so the asserts see the reader unchanged.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.curChapter.getChapterIndex());
        assertFalse(server.requests().toString().contains("chapterindex=2"));

        // The offer's OK fetches the guide app named by the online parameter.
        FlowerCollector.setOnlineParam("quide_link", "http:$$cdn-cms.reader.example$app$guide.apk");
        // The test runs no services the app starts, so DownloadService is created directly for the
        // download to run in.
        Robolectric.buildService(DownloadService.class).create();
        dialog.findViewById(R.id.leftBtn).performClick();
        // The file is expected in the external cache's temp folder, named after
        // downloadPackageName.
        final File apk = new File(new File(reader.getExternalCacheDir(), "temp"), IflytekConfigs.downloadPackageName + ".apk");
        // Waits until some bytes have been written.
        waitFor(() -> apk.length() > 0);
        // The request log must contain the path the online parameter named.
        assertTrue(server.requests().toString().contains("cdn-cms.reader.example/app/guide.apk"));
    }
}
