/*
 * Runs ObveLiaMainActivity, the web store screen, against a StandInServer proxy. setUp resets
 * static state to look like a fresh install: no channel list in memory, not authenticated, and no
 * cached pages. Opening the screen registers the client, fetches the channel list and keeps it in
 * channelDatas.cache for a day. Channel pages are then shown from files named by the CRC32 of
 * their URL. Loads finish asynchronously, so the tests pump the main looper until the web view is
 * handed an expected URL and then assert it. The request log kept by the server shows which calls
 * reached the interface.
 */
package com.obvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuLoginActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.zip.CRC32;

import stubs.server.StandInServer;

/** The web-store main screen, started by an explicit intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ObveLiaMainActivityTest {
    /**
     * The prefix every interface request and template URL in these tests is built on.
     */
    private static final String BASE = "http://api.reader.example/interface/";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        VersionInfo.setSeverAddress("http://api.reader.example");
        // a fresh install: no channels in memory, no pages cached, not registered
        ObveLiaMainActivity.channelList = null;
        SystemInfo.isAuthenticated = false;
        // pageCachePath can be null before the app has set it, and listFiles returns null for a
        // missing directory; the loop condition handles both by deleting nothing.
        File[] cached = ConstantConfigs.pageCachePath == null ? null : new File(ConstantConfigs.pageCachePath).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
    }

    private static ObveLiaMainActivity open() {
        // An explicit intent built with the application context, as a launcher start would
        // provide.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObveLiaMainActivity.class);
        return Robolectric.buildActivity(ObveLiaMainActivity.class, intent).setup().get();
    }

    private static String cachedPage(String url) {
        CRC32 crc = new CRC32();
        crc.update(url.getBytes());
        return "file://" + ConstantConfigs.pageCachePath + "/" + crc.getValue() + ".cache";
    }

    /** Runs the UI thread until the web view has been handed url, or 10 s have passed. */
    private static void waitForPage(ObveLiaMainActivity screen, String url) throws InterruptedException {
        // Returns without failing on timeout; callers assert the URL afterwards.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!url.equals(shadowOf(screen.webView).getLastLoadedUrl()) && System.currentTimeMillis() < end);
    }

    private static ViewGroup storeTop(ObveLiaMainActivity screen) {
        // store_top's first child holds one TextView per channel, in server order.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.store_top)).getChildAt(0);
    }

    private int count(String prefix) {
        int n = 0;
        // Requests are recorded as "METHOD host/path" strings, so a prefix picks out one endpoint
        // and method.
        for (String r : server.requests()) {
            n += r.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstOpenRegistersListsChannelsAndLoadsTheFirstFromTheCache() throws Exception {
        ObveLiaMainActivity screen = open();
        String first = BASE + "template/store/recommend.vhtml";
        waitForPage(screen, cachedPage(first));

        assertEquals(cachedPage(first), shadowOf(screen.webView).getLastLoadedUrl());
        // One registration POST is made on a fresh open; it leaves the client authenticated, with
        // the token and client password set.
        assertEquals(1, count("POST api.reader.example/interface/ajax/user/reg.ajax"));
        assertTrue(SystemInfo.isAuthenticated);
        assertTrue(SystemInfo.pluginToken.startsWith("tk"));
        assertEquals("stand-in-password", VersionInfo.CLIENT_PASSWORD);
        ViewGroup strip = storeTop(screen);
        // Four channels are listed; the first and last titles pin down their order.
        assertEquals(4, strip.getChildCount());
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("分类", ((TextView) strip.getChildAt(3)).getText().toString());
        // The channel list is written to channelDatas.cache, which later opens read while it is
        // less than a day old.
        assertTrue(new File(ConstantConfigs.pageCachePath, "channelDatas.cache").exists());

        // a day later, a registration whose login reward cannot be stored is failed and asked again
        new File(ConstantConfigs.pageCachePath, "channelDatas.cache").setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        ObveLiaMainActivity.channelList = null;
        SystemInfo.isAuthenticated = false;
        File reward = new File(ConstantConfigs.pageCachePath, "loginReward.cache");
        // A directory with the reward file's name makes saving the login reward fail, which in
        // turn fails the registration.
        assertTrue(reward.delete() && reward.mkdir());
        open();
        long end = System.currentTimeMillis() + 5000;
        // Sleeps without idling until at least three registration POSTs are logged: the first
        // open's, the failed one and a retry.
        while (count("POST api.reader.example/interface/ajax/user/reg.ajax") < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Removing the directory lets a later retry store the reward, after which the client is
        // authenticated and the reward is a regular file.
        assertTrue(reward.delete());
        end = System.currentTimeMillis() + 5000;
        while (!SystemInfo.isAuthenticated && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(reward.isFile());
        assertTrue(SystemInfo.isAuthenticated);
    }

    @Test
    public void secondOpenWithinTheDayUsesTheCacheWithoutARequest() throws Exception {
        ObveLiaMainActivity screen = open();
        String first = BASE + "template/store/recommend.vhtml";
        waitForPage(screen, cachedPage(first));
        int requests = server.requests().size();

        ObveLiaMainActivity.channelList = null; // as in a new process
        ObveLiaMainActivity again = open();
        waitForPage(again, cachedPage(first));

        assertEquals(cachedPage(first), shadowOf(again.webView).getLastLoadedUrl());
        assertEquals(4, storeTop(again).getChildCount());
        // Every request after the first open must avoid the interface path. The second open reads
        // both the channels and the page from the cache.
        for (String r : server.requests().subList(requests, server.requests().size())) {
            assertFalse(r, r.contains("api.reader.example/interface/"));
        }
    }

    @Test
    public void nextOpenFetchesTheStartImageAndOpensTheLoginReward() throws Exception {
        ObveLiaMainActivity screen = open();
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));

        // A second open fetches the start image into the files directory and starts the
        // login-reward detail screen.
        ObveLiaMainActivity again = open();
        File image = new File(again.getFilesDir(), "llreadStartImage.png");
        long end = System.currentTimeMillis() + 10000;
        while (!image.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(image.length() > 0);
        // The detail screen is told the reward page is loginReward.cache in the page cache, and is
        // marked with loginReward "1".
        Intent reward = shadowOf(again).getNextStartedActivity();
        assertEquals(GuGuBookDetailActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals("1", reward.getStringExtra("loginReward"));
        assertEquals("file://" + ConstantConfigs.pageCachePath + "/loginReward.cache", reward.getStringExtra("contentfile"));
    }

    @Test
    public void offlineChannelShowsTheOverlayAndATapRetries() throws Exception {
        ObveLiaMainActivity screen = open();
        String first = BASE + "template/store/recommend.vhtml";
        waitForPage(screen, cachedPage(first));
        // The page-start callback is called directly with the first channel's remote URL, as the
        // web view would report it.
        screen.pageLoadStateHandler.onPageStarted(screen.webView, first, null); // as the web view tells it
        Thread.sleep(300); // the start watchdog sees it and ends
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored for the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View overlay = screen.findViewById(R.id.network_state_fade_layer);

        // Choosing the second channel while offline shows the network overlay.
        storeTop(screen).getChildAt(1).performClick();
        waitFor(overlay, View.VISIBLE);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, a tap on the overlay retries. The web view is then handed the
        // remote URL itself rather than its cache file.
        overlay.performClick();
        String second = BASE + "template/store/male.vhtml";
        waitForPage(screen, second);
        waitFor(overlay, View.GONE);
        assertEquals(second, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Unlike waitForPage, this advances the looper clock 20 ms per round with idleFor, so delayed
     * posts also run. Plain idle() only runs tasks already due. It returns without failing after 5
     * s.
     */
    private static void waitFor(View view, int visibility) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (view.getVisibility() != visibility && System.currentTimeMillis() < end);
    }

    @Test
    public void leftMenuListsTheServedSubChannelsAndAChoiceLoadsItsPage() throws Exception {
        ObveLiaMainActivity screen = open();
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));

        ((ViewGroup) screen.tabBar.getChildAt(0)).getChildAt(0).performClick(); // the store tab
        // The scroll view's first page holds the left menu column, one row per sub-channel the
        // server lists.
        ViewGroup pages = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.myScrollView)).getChildAt(0);
        ViewGroup column = (ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        // Two sub-channels are served.
        assertEquals(2, column.getChildCount());
        assertEquals("精选", ((Button) column.getChildAt(0).findViewById(R.id.item_title_button)).getText().toString());
        Button second = (Button) column.getChildAt(1).findViewById(R.id.item_title_button);
        assertEquals("完本", second.getText().toString());

        // Choosing the second sub-channel loads its cid=2 page from the cache and sets currentCid
        // to "2".
        second.performClick();
        String page = BASE + "template/store/recommend.vhtml?cid=2";
        waitForPage(screen, cachedPage(page));
        assertEquals(cachedPage(page), shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("2", SystemInfo.currentCid);
    }

    @Test
    public void channelCacheOlderThanADayIsFetchedAgainAtOpen() throws Exception {
        ObveLiaMainActivity screen = open();
        String first = BASE + "template/store/recommend.vhtml";
        waitForPage(screen, cachedPage(first));
        File cache = new File(ConstantConfigs.pageCachePath, "channelDatas.cache");
        // Backdated past a day, so the next open refetches.
        cache.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);

        ObveLiaMainActivity.channelList = null; // as in a new process, a day later
        ObveLiaMainActivity again = open();
        waitForPage(again, cachedPage(first));

        // Two channel fetches are logged: one per open, the second caused by the stale file.
        assertEquals(2, count("GET api.reader.example/interface/ajax/book/getchannels.ajax"));
        // The refetch rewrote the cache, so its time is within the last hour.
        assertTrue(System.currentTimeMillis() - cache.lastModified() < 3600 * 1000L);
    }

    @Test
    public void registrationWithAnUpdateOfferShowsTheUpdateDialog() throws Exception {
        // Makes the server's registration reply offer an update, with the message the dialog is
        // expected to show.
        server.setUpdate("1", "http://cdn-cms.reader.example/app/reader.apk", "2.0.0", "新版本可用");
        ObveLiaMainActivity screen = open();
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));

        Dialog update = null; // the channel fetch's loading dialog is shown too
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown dialog that has a message view, skipping any loading dialog
            // without one.
            update = d.findViewById(R.id.message) != null ? d : update;
        }
        assertTrue(update != null && update.isShowing());
        assertEquals("新版本可用", ((TextView) update.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void choosingTheSecondChannelLoadsItsPage() throws Exception {
        ObveLiaMainActivity screen = open();
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));

        storeTop(screen).getChildAt(1).performClick();
        String second = BASE + "template/store/male.vhtml";
        waitForPage(screen, cachedPage(second));

        assertEquals(cachedPage(second), shadowOf(screen.webView).getLastLoadedUrl());
        // The second channel is fetched once and shown from its cache file.
        assertEquals(1, count("GET api.reader.example/interface/template/store/male.vhtml"));

        storeTop(screen).getChildAt(0).performClick(); // back to the first: fresh in the cache
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));
        assertEquals(cachedPage(BASE + "template/store/recommend.vhtml"), shadowOf(screen.webView).getLastLoadedUrl());
        // Returning to the first channel reuses its fresh cache, so its template is still fetched
        // only once.
        assertEquals(1, count("GET api.reader.example/interface/template/store/recommend.vhtml"));
    }

    @Test
    public void coverOverTheStoreClosesTheOpenMenu() throws Exception {
        ObveLiaMainActivity screen = open();
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));
        // Opening the menu puts a cover button over the store frame; a click removes the cover's
        // container from the hierarchy.
        screen.setMenuVisible(true);
        ViewGroup store = (ViewGroup) screen.findViewById(R.id.FrameLayoutStoreMain);
        View cover = store.findViewById(R.id.cover_button);

        cover.performClick();

        // The cover's container has been detached from its parent.
        assertNull(((View) cover.getParent()).getParent());
        assertNull(store.findViewById(R.id.cover_button));

        // a finger's tap on the cover closes the menu once: opened again, it stays open
        screen.setMenuVisible(true);
        long t = android.os.SystemClock.uptimeMillis();
        // A real down and up on the cover closes the menu just like performClick.
        cover.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        cover.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(((View) cover.getParent()).getParent());
        screen.setMenuVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        // After reopening and idling, the cover is back under the store frame, so the earlier
        // touch did not also close the reopened menu.
        assertEquals(store, cover.getParent().getParent());
    }

    @Test
    public void loginPageDownloadOpensTheLoginScreen() throws Exception {
        ObveLiaMainActivity screen = open();
        waitForPage(screen, cachedPage(BASE + "template/store/recommend.vhtml"));

        // A static call that acts on the screen that is currently open.
        ObveLiaMainActivity.downloadLoginPage();
        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Started intents are drained until one for GuGuLoginActivity appears; any other
            // started activity is skipped.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && GuGuLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertFalse(started == null);
    }
}
