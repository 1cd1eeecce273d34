/*
 * Calls CustomWebView's JavaScript-bridge methods straight from Java, as a page's script would,
 * and checks the activities they start or the page they load. setUp opens a GuGuWebViewActivity on
 * a search page for every test. Only the login-download test needs network traffic. That test
 * starts its own StandInServer and stops it in finally, so a failed assertion cannot leave the
 * proxy pointing at it. Idling the main looper runs work that a bridge call posts.
 */
package com.obvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.GuGuWebViewActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.kuait.novel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StandInServer;

/** A page on a web screen calling the app through CustomWebView's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Passed as the "weburl" extra the web screen opens on.
     */
    private static final String PAGE = "http://api.reader.example/interface/template/content/book_search.vhtml";
    private GuGuWebViewActivity screen;
    private CustomWebView page;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(GuGuWebViewActivity.class, new Intent().putExtra("weburl", PAGE))
                .setup().get();
        page = (CustomWebView) screen.findViewById(R.id.webView);
    }

    @Test
    public void openBookStartsTheReaderWithItsId() {
        // Starts the reader during the call itself, so no looper idle is needed before checking.
        page.ReadOnline("100001", null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuGuBookReadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("100001", started.getStringExtra("contentID"));
    }

    /** Action 9: the page asks for the login page, which is downloaded into the page cache and shown. */
    @Test
    public void loginActionShowsTheDownloadedLoginPage() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        try {
            String login = "http://api.reader.example/interface/template/user/login.vhtml";
            // The page's login request is handled by downloading the login URL and showing a local
            // copy.
            page.DoLLReadLogin(null, login);
            long end = System.currentTimeMillis() + 10000;
            do {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } while (!shadowOf(page).getLastLoadedUrl().startsWith("file://") && System.currentTimeMillis() < end);

            String shown = shadowOf(page).getLastLoadedUrl();
            // The copy is saved directly under the page cache directory.
            assertTrue(shown, shown.startsWith("file://" + ConstantConfigs.pageCachePath + "/"));
            String html = new String(Files.readAllBytes(new File(shown.substring("file://".length())).toPath()), "UTF-8");
            assertTrue(html, html.contains("template/user/login.vhtml"));
        } finally {
            server.stop();
            StandInServer.clearProxy();
        }
    }

    /** Result 9 (logged in) on a page opened over the app closes that page; it read ObveLia's statics. */
    @Test
    public void loginResultClosesTheDetailPage() {
        String login = "http://api.reader.example/interface/template/user/login.vhtml";
        GuGuBookDetailActivity detail = Robolectric.buildActivity(GuGuBookDetailActivity.class,
                new Intent().putExtra("contenturl", login)).setup().get();
        CustomWebView loginPage = (CustomWebView) detail.findViewById(R.id.webView);

        // Result code "9" with null extra arguments is delivered to the detail screen's own web
        // view.
        loginPage.LLReadActionResult("9", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The detail screen finishes in response to the login result.
        assertTrue(detail.isFinishing());
    }

    /** Action 10 opened the detail through ObveLiaMainActivity's statics, null on this screen. */
    @Test
    public void openDetailUsesThePagesOwnScreen() {
        String detail = "http://api.reader.example/interface/template/content/book_detail.vhtml?bookid=100001";
        // The detail screen is started from the page's own activity, with the URL as "contenturl".
        page.OpenBookDetail(detail, "书名", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuGuBookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(detail, started.getStringExtra("contenturl"));
    }
}
