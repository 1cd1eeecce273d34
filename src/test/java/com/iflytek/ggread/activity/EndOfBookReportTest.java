/*
 * Drives the reader past the last page of a three-chapter book and checks the end-of-book feedback
 * buttons against a StandInServer that records each posted feedback. Each test opens a reader
 * through readPastTheEnd, clicks a button, then waits on both the server's recorded feedbacks and
 * the button's text, because the post and the view update finish asynchronously. setUp clears the
 * Feedbacker singleton and sets the user fields and the proxy, and tearDown resets the user fields
 * and the proxy, so no test depends on another's state.
 */
package com.iflytek.ggread.activity;

import static com.iflytek.ggread.activity.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.errorcorrect.Feedbacker;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.config.ConstantConfigs;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubs.server.StandInServer;

/** The reader's page after a book's last page: "report incomplete" for a finished book, "urge an update" for a serial one. */
@RunWith(RobolectricTestRunner.class)
public class EndOfBookReportTest {
    /** Finished MiGu book; its last chapter is paid, so the test orders it (setOrderPaid). */
    private static final String BOOK = "100002";
    /** Serial GuGu book, all chapters free. */
    private static final String SERIAL = "100001";
    /**
     * Started in setUp and stopped in tearDown; its feedbacks() list holds each posted feedback as
     * a map read by parameter name.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Feedbacker is a process-wide singleton: each test starts with a fresh one over its own application's records.
        Field feedbacker = Feedbacker.class.getDeclaredField("instance");
        feedbacker.setAccessible(true);
        // A static field takes null as its target object, and the old instance is dropped here.
        feedbacker.set(null, null);
        VersionInfo.setSeverAddress("http://api.reader.example");
        // Set as a logged-in user's fields; tearDown clears them again.
        SystemInfo.pluginUserlID = "u1";
        SystemInfo.userAccount = "18912345678";
        server = StandInServer.start(new File("stubs/books"));
        // useAsProxy here and clearProxy in tearDown are paired around each test.
        server.useAsProxy();
        // Orders succeed, so BOOK's paid last chapter opens and its end can be reached without a
        // purchase step.
        server.setOrderPaid(true);
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
        SystemInfo.pluginUserlID = null;
        SystemInfo.userAccount = "";
    }

    /** Opens the last chapter, turns past its last page and lets the feedback page come in. */
    private GuGuBookReadActivity readPastTheEnd(String book, int source) throws Exception {
        // Chapter 3 is the last of the three chapters the wait below checks for; bookSource is 1
        // for BOOK and 0 for SERIAL in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", book).putExtra("openedChapterID", 3).putExtra("bookSource", source).putExtra("from", "test");
        GuGuBookReadActivity reader = Robolectric.buildActivity(GuGuBookReadActivity.class, intent).setup().get();
        // The page move below needs the chapter, the book and its full chapter list to be loaded
        // first.
        waitFor(() -> reader.curChapter != null && reader.curBook != null && reader.curBook.getChapterListSize() == 3);
        // Jumps to the adapter's last page without animation, so readNextChapter goes past the end
        // of the book.
        reader.viewPager.setCurrentItem(reader.adapter.getCount() - 1, false);
        reader.readNextChapter();
        // Two seconds of main-looper time let the end-of-book feedback page come in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return reader;
    }

    @Test
    public void incompleteReportIsPostedOnceAndRemembered() throws Exception {
        GuGuBookReadActivity reader = readPastTheEnd(BOOK, 1);
        assertEquals(View.VISIBLE, reader.mPageFeedback.getVisibility());
        TextView report = (TextView) reader.findViewById(R.id.tv_feedback_btn);
        report.performClick();
        // Waits for both the server's receipt and the thank-you text, since the two arrive
        // separately.
        waitFor(() -> !server.feedbacks().isEmpty() && reader.getString(R.string.bookread_thank_you_for_feedback).equals(report.getText().toString()));
        assertEquals(String.valueOf(ConstantConfigs.FEEDBACK_CONTENTTYPE_BOOK_NOT_COMPLETE), server.feedbacks().get(0).get("contenttype"));
        assertTrue(server.feedbacks().get(0).get("content").startsWith(BOOK));
        // After a successful post the button stops taking clicks.
        assertFalse(report.isClickable());

        // A second reader over the same book must already show the thank-you text, so the sent
        // state outlives the first reader.
        GuGuBookReadActivity again = readPastTheEnd(BOOK, 1);
        TextView reportAgain = (TextView) again.findViewById(R.id.tv_feedback_btn);
        assertEquals(again.getString(R.string.bookread_thank_you_for_feedback), reportAgain.getText().toString());
        reportAgain.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking the remembered button posts nothing new: the server still holds exactly one
        // feedback.
        assertEquals(1, server.feedbacks().size());
    }

    @Test
    public void urgeUpdateIsPostedForASerialBook() throws Exception {
        // Source 0 with the serial book gives the urge button rather than the report button.
        GuGuBookReadActivity reader = readPastTheEnd(SERIAL, 0);
        TextView urge = (TextView) reader.findViewById(R.id.bookread_btn_feedback);
        assertEquals(View.VISIBLE, urge.getVisibility());
        urge.performClick();
        waitFor(() -> !server.feedbacks().isEmpty()
                && reader.getString(R.string.bookread_already_feedback_urge_new).equals(urge.getText().toString()));
        assertEquals(String.valueOf(ConstantConfigs.FEEDBACK_CONTENTTYPE_BOOK_REMINDER_UPDATE), server.feedbacks().get(0).get("contenttype"));
        // Unlike the report button, this one is disabled after the post.
        assertFalse(urge.isEnabled());
    }

    @Test
    public void failedReportSaysSoAndCanBeSentAgain() throws Exception {
        GuGuBookReadActivity reader = readPastTheEnd(BOOK, 1);
        // Stopping the server makes the post fail.
        server.stop();
        ShadowToast.reset();
        TextView report = (TextView) reader.findViewById(R.id.tv_feedback_btn);
        report.performClick();
        // The button becoming clickable again is what lets the report be sent once more.
        waitFor(() -> ShadowToast.getLatestToast() != null && report.isClickable());
        assertEquals(reader.getString(R.string.bookread_feedback_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(reader.getString(R.string.bookread_click_to_feedback), report.getText().toString());
        // A failed send leaves the stored record for this book and key at 0.
        assertEquals(0, Feedbacker.getInstance(reader).getFeedbackRecord(BOOK, "feedback_book_not_cmpl"));
    }
}
