/*
 * Checks the feedback form: opened from the user center it posts content, contact and the
 * user-feedback content type to StandInServer, finishing on success and staying open with its text
 * on failure; opened from the reader's error button it comes prefilled. send() drives the whole
 * path from MineActivity's click to the toast, and the toast is what signals that the post has an
 * outcome.
 */
package com.iflytek.ggread.activity;

import static com.iflytek.ggread.activity.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import java.util.Map;

import stubs.server.StandInServer;

/** The feedback form from the user center and the reader, sent to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        VersionInfo.setSeverAddress("http://api.reader.example");
        // Started per test and stopped in tearDown; it records each posted feedback.
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
    }

    /** Opens the form from the user center, fills it in and sends it. */
    private GuGuFeedBackActivity send(String content, String contact) throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The click only records the start, so the next line takes the intent and builds the form
        // from it.
        mine.findViewById(R.id.layout_feed_back).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        GuGuFeedBackActivity form = Robolectric.buildActivity(GuGuFeedBackActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.edt_content)).setText(content);
        ((EditText) form.findViewById(R.id.feedback_edt_contact)).setText(contact);
        // Reset so the wait below sees only the toast of this send.
        ShadowToast.reset();
        form.findViewById(R.id.btn_send).performClick();
        // waitFor comes from AccountTest and runs the main looper while it waits.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return form;
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        GuGuFeedBackActivity form = send("第二章有错字", "qq 12345");
        assertEquals(form.getString(R.string.thank_you_for_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals("第二章有错字", sent.get("content"));
        assertEquals("qq 12345", sent.get("contact"));
        // The user center's form sends the user-feedback content type, unlike the end-of-book
        // buttons.
        assertEquals(String.valueOf(ConstantConfigs.FEEDBACK_CONTENTTYPE_USER_FEED), sent.get("contenttype"));
    }

    @Test
    public void failedSendSaysFailedAndKeepsTheForm() throws Exception {
        // Stopped before sending, so the post fails.
        server.stop();
        GuGuFeedBackActivity form = send("听书没有声音", "");
        assertEquals(form.getString(R.string.feedback_send_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The typed text is kept after the failure.
        assertEquals("听书没有声音", ((EditText) form.findViewById(R.id.edt_content)).getText().toString());
    }

    @Test
    public void readerErrorFeedbackOpensTheFormPrefilled() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", "100001").putExtra("openedChapterID", 1).putExtra("bookSource", 0);
        GuGuBookReadActivity reader = Robolectric.buildActivity(GuGuBookReadActivity.class, open).setup().get();
        // The settings panel is only opened once the chapter has loaded.
        waitFor(() -> reader.curChapter != null);
        reader.showSettingView(true, false);
        reader.findViewById(R.id.btn_feedback_error).performClick();
        // Runs the work the click posted so the form's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(GuGuFeedBackActivity.class.getName(), next.getComponent().getClassName());
        GuGuFeedBackActivity form = Robolectric.buildActivity(GuGuFeedBackActivity.class, next).setup().get();
        // The form opens with the default content already typed in.
        assertEquals(form.getString(R.string.feedback_defaut_content), ((EditText) form.findViewById(R.id.edt_content)).getText().toString());
    }
}
