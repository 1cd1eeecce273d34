/*
 * Robolectric tests open each web screen, either through its static start helper or through an
 * explicit intent, then run the main looper. They read the last URL recorded by the WebView
 * shadow, along with the error view, the title bar and the back button. follow checks that a
 * started intent targets the expected class before building the activity from it, so a start
 * helper aimed at the wrong screen fails there. Offline state is made by clearing
 * ConnectivityManager's active network, and the saved network is restored before the tap that
 * reloads.
 */
package com.iflytek.ggread.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.fragment.GuGuUserCenterFragment;
import com.kuait.novel.R;
import com.obvelia.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The web screens: each loads its page in a CustomWebView, with the error view and its reload. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * The interface path under the address set in setUp; the expected page URLs are built from it.
     */
    private static final String BASE = "http://api.reader.example/interface/";
    private Context app;

    @Before
    public void setUp() {
        // Set before any activity is built, since the page URLs the screens load,
        // VersionInfo.getContentSearchUrl among them, derive from this address.
        VersionInfo.setSeverAddress("http://api.reader.example");
        app = RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T follow(Class<T> type, Intent started) {
        // Only the class name of the intent's component is compared, and the same intent then
        // builds the activity, so its extras reach the screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String lastUrl(Activity screen) {
        // Every screen checked here keeps its web view under R.id.webView.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so loads and visibility changes posted by a
        // screen have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewScreenOfflineShowsErrorAndATapReloads() {
        String page = BASE + "template/content/book_detail.vhtml?bookid=100001";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before the reload.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        GuGuWebViewActivity.start(app, page);
        // getNextStartedActivity takes the intent off the queue that start pushed onto it.
        GuGuWebViewActivity screen = follow(GuGuWebViewActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
        View error = screen.findViewById(R.id.error_loading);
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        error.performClick();
        idle();
        assertEquals(View.GONE, error.getVisibility());
        // The reload after the tap loads the same page that failed offline.
        assertEquals(page, lastUrl(screen));
    }

    @Test
    public void searchActivityShowsTheSearchPageWithABackButton() {
        // Even with an empty argument the screen must load the search URL from VersionInfo.
        SearchActivity.start(app, "");
        SearchActivity screen = follow(SearchActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
        assertEquals(VersionInfo.getContentSearchUrl(), lastUrl(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backImageView).getVisibility());

        screen.findViewById(R.id.backImageView).performClick();
        // The back button finishes the activity.
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void aPageTitleShowsInTheTitleBarOfItsTab() {
        Intent intent = new Intent(app, GuGuMainActivity.class).putExtra("tab", 2);
        GuGuMainActivity main = Robolectric.buildActivity(GuGuMainActivity.class, intent).setup().get();
        // The tab extra 2 selects the fragment tagged "tab2", which holds the page under test.
        View search = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        CustomWebView page = (CustomWebView) search.findViewById(R.id.webView);
        page.SetPageTitle("热门搜索");
        // The title set on the page reaches the tab's title bar only after this call and the
        // looper idle below.
        page.LLReadActionResult("3", null, null);
        idle();
        assertEquals("热门搜索", ((TextView) search.findViewById(R.id.titleNameTextView)).getText().toString());
    }

    @Test
    public void browserStartedForResultLoadsItsPageAndAnswersOk() {
        Intent intent = new Intent(app, GuGuMainActivity.class).putExtra("tab", 3);
        GuGuMainActivity main = Robolectric.buildActivity(GuGuMainActivity.class, intent).setup().get();
        GuGuUserCenterFragment mine = (GuGuUserCenterFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        // The token success view starts the browser for a result; the expected URL carries the
        // token as tokenid=tk1 and the literal cm=CHANNEL_ID.
        mine.showTokenSuccessView("tk1");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        GuGuBrowserActivity screen = follow(GuGuBrowserActivity.class, started.intent);
        idle();
        assertEquals("https://wap.cmread.com/r/p/choosemoney.jsp?cm=CHANNEL_ID&tokenid=tk1", lastUrl(screen));
        screen.finish();
        // Finishing the browser must report RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void bookDetailShowsTheSavedPageAndARefreshLoadsItsAddress() {
        String url = BASE + "template/user/square_book.vhtml";
        // The first load uses the saved file from contentfile, while onRefresh loads the
        // contenturl address; contentname becomes the title and pageparam is returned by the page.
        Intent intent = new Intent(app, GuGuBookDetailActivity.class).putExtra("contenturl", url)
                .putExtra("contentfile", "file:///data/page.cache").putExtra("contentname", "消费记录")
                .putExtra("pageparam", "p=1");
        GuGuBookDetailActivity screen = Robolectric.buildActivity(GuGuBookDetailActivity.class, intent).setup().get();
        idle();
        CustomWebView page = (CustomWebView) screen.findViewById(R.id.webView);
        assertEquals("file:///data/page.cache", lastUrl(screen));
        assertEquals("消费记录", ((android.widget.TextView) screen.findViewById(R.id.titleNameTextView)).getText().toString());
        assertEquals("p=1", page.LLReadGetPageParam());

        screen.onRefresh();
        idle();
        assertEquals(url, lastUrl(screen));
    }
}
