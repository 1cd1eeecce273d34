package com.obvelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.GuGuWebViewActivity;
import com.kuait.novel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page on a web screen calling the app through CustomWebView's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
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
        page.ReadOnline("100001", null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuGuBookReadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("100001", started.getStringExtra("contentID"));
    }

    /** Action 10 opened the detail through ObveLiaMainActivity's statics, null on this screen. */
    @Test
    public void openDetailUsesThePagesOwnScreen() {
        String detail = "http://api.reader.example/interface/template/content/book_detail.vhtml?bookid=100001";
        page.OpenBookDetail(detail, "书名", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuGuBookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(detail, started.getStringExtra("contenturl"));
    }
}
