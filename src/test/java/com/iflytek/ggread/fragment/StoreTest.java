/*
 * Robolectric tests open the main screen on the bookstore tab (tab 1) against a StandInServer
 * serving stubs/books. Each test starts its own server. waitForLoad polls until the store's
 * loading layout disappears, and assertChannelsShown checks the four channels served and the page
 * loaded by the first channel. tearDown stops whichever server the field holds last, which in the
 * failure test is the second one started.
 */
package com.iflytek.ggread.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.activity.GuGuMainActivity;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StandInServer;

/** The bookstore tab of the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static final String BASE = "http://api.reader.example/interface/";
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
    }

    private GuGuBookStoreFragment openStore() {
        VersionInfo.setSeverAddress("http://api.reader.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuGuMainActivity.class).putExtra("tab", 1);
        GuGuMainActivity main = Robolectric.buildActivity(GuGuMainActivity.class, intent).setup().get();
        return (GuGuBookStoreFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    /** Runs the UI thread until the channel load has ended one way or the other. */
    private static void waitForLoad(GuGuBookStoreFragment store) throws InterruptedException {
        // The limit is 10 seconds. Sleeping between idles gives the background load time to post
        // its result. The do-while runs at least one idle even if the layout is already hidden,
        // and if the limit runs out the loop simply returns.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (store.swipeRefreshLayout.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }

    private static void assertChannelsShown(GuGuBookStoreFragment store) {
        ViewPager pager = (ViewPager) store.getView().findViewById(R.id.viewPager);
        // The stubbed channel list yields four pages, the first titled 推荐 and the fourth 分类.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("分类", pager.getAdapter().getPageTitle(3));
        // The first child fragment is the browser of the first channel, and its web view must have
        // loaded the recommend page.
        GuGuBrowserFragment first = (GuGuBrowserFragment) store.getChildFragmentManager().getFragments().get(0);
        assertEquals(BASE + "template/store/recommend.vhtml", shadowOf(first.webView).getLastLoadedUrl());
    }

    @Test
    public void showsServedChannelsAndLoadsTheFirst() throws Exception {
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        GuGuBookStoreFragment store = openStore();
        waitForLoad(store);
        assertChannelsShown(store);
        // server.requests() records entries as method, host and path.
        assertTrue(server.requests().contains("GET api.reader.example/interface/ajax/book/getchannels.ajax"));
    }

    @Test
    public void failedLoadShowsErrorViewAndReloadSucceeds() throws Exception {
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        // The server is stopped right after becoming the proxy, so the store's first channel load
        // fails.
        server.stop();
        GuGuBookStoreFragment store = openStore();
        waitForLoad(store);
        View error = store.getView().findViewById(R.id.error_loading);
        assertEquals(View.VISIBLE, error.getVisibility());

        // A new server has to be made the proxy again before the tap retries the load.
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        error.performClick();
        waitForLoad(store);
        assertEquals(View.GONE, error.getVisibility());
        assertChannelsShown(store);
    }
}
