/*
 * Starts StandInServer on stubs/books as the HTTP proxy, lets StartApp.launch follow the launch
 * chain until no activity starts for 1500 ms, and expects the main screen. It checks that a cdn
 * preference is stored, that the four bottom tabs carry their titles with the first selected and
 * only its fragment shown, and that startClearTop with index 1 moves selection and visibility to
 * the second tab.
 */
package com.iflytek.ggread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.iflytek.ggread.activity.GuGuMainActivity;
import com.iflytek.ggread.config.PreferenceUtils;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubs.server.StandInServer;

/** Launch: the launcher and the splash hand over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    /**
     * Runs even when the test fails, stopping the server and clearing the proxy so later tests do
     * not route through it.
     */
    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
    }

    @Test
    public void launchReachesMainScreenOnShelfAndClearTopSelectsStore() throws Exception {
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        ActivityController<? extends Activity> controller = StartApp.launch(1500);
        GuGuMainActivity main = (GuGuMainActivity) controller.get();
        assertEquals("http://cdn-cms.reader.example/", PreferenceUtils.getInstance().getString("cdn")); // the splash's CDNPresenter
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        String[] titles = {"书架", "书城", "搜索", "我的"};
        FragmentManager fm = main.getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = (TextView) main.findViewById(tabs[i]);
            assertEquals(titles[i], tab.getText().toString());
            assertEquals(i == 0, tab.isSelected());
            // Fragments are tagged tab0 to tab3 by position; at launch only tab0 may be visible.
            assertEquals(i != 0, fm.findFragmentByTag("tab" + i).isHidden());
        }

        GuGuMainActivity.startClearTop(main, 1);
        controller.newIntent(shadowOf(main).getNextStartedActivity()); // singleTask: the running screen gets it
        // Runs the queued main-thread work so the tab switch from the new intent is done before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab2).isSelected());
        assertFalse(main.findViewById(R.id.tab1).isSelected());
        assertFalse(fm.findFragmentByTag("tab1").isHidden());
        assertTrue(fm.findFragmentByTag("tab0").isHidden());
    }
}
