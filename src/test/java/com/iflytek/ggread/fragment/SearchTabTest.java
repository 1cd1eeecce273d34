/*
 * One test opens the main screen on the search tab with the network cleared. The search fragment
 * must show its error view, and after the network is restored, a tap must hide that view and load
 * the book_search page under the server address.
 */
package com.iflytek.ggread.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.activity.GuGuMainActivity;
import com.kuait.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search tab of the main screen: its page, the error view offline and the reload. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    @Test
    public void offlineSearchTabShowsErrorAndATapLoadsTheSearchPage() {
        VersionInfo.setSeverAddress("http://api.reader.example");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored before the tap.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, GuGuMainActivity.class).putExtra("tab", 2);
        GuGuMainActivity main = Robolectric.buildActivity(GuGuMainActivity.class, intent).setup().get();
        GuGuSearchFragment search = (GuGuSearchFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        // Lets the load attempt posted by the fragment run, so the error view is shown before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        View error = search.getView().findViewById(R.id.error_loading);
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, error.getVisibility());
        // The expected URL is the server address plus the interface template path of the search
        // page.
        assertEquals("http://api.reader.example/interface/template/content/book_search.vhtml",
                shadowOf(search.webView).getLastLoadedUrl());
    }
}
