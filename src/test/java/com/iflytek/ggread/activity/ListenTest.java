/*
 * Runs listen-by-speech from the reader against StandInServer and checks the sentences the
 * listening service broadcasts, which spokenReceiver collects in order into spoken. Robolectric
 * does not run the services an app starts, so follow() builds or reuses a ServiceController for
 * the last started ListenBookService and endStopped() destroys those the app stopped, both keeping
 * the services map up to date. All a test starts is queued in ends and run in tearDown, and
 * freshProcess() clears the app singletons Robolectric would keep between tests. Tests compare
 * word offsets and chapter indexes of consecutive sentences to check that speech goes on exactly
 * where it stopped.
 */
package com.iflytek.ggread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.business.content.tts.TTSHelper;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.manager.TimerManager;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.model.HostModel;
import com.iflytek.ggread.mvp.presenter.BookChapterPresenter;
import com.iflytek.ggread.mvp.presenter.BookPlayPresenter;
import com.iflytek.ggread.service.ListenBookService;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** Listening by text-to-speech from the reader, with the speech engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    /**
     * Started in setUp and stopped in tearDown; it serves the books the reader loads.
     */
    private StandInServer server;
    /** The sentences the listening service reported, in order. */
    private final List<Sentence> spoken = new ArrayList<>();
    /**
     * Registered in setUp on the local broadcast manager; each broadcast carries one Sentence in
     * its "sentence" extra.
     */
    private final BroadcastReceiver spokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            spoken.add((Sentence) intent.getSerializableExtra("sentence"));
        }
    };
    /** What the test started, ended after it: their receivers and engines are process-wide. */
    static final List<Runnable> ends = new ArrayList<>();
    /** The services running, by class name. */
    static final Map<String, ServiceController<?>> services = new HashMap<>();

    /** A new process as far as the app's own singletons go: Robolectric keeps them between tests. */
    static void freshProcess() {
        // Clearing these static fields drops the instances an earlier test built.
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferenceUtils", null);
        ReflectionHelpers.setStaticField(TimerManager.class, "timerManager", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // the speech helper binds again to this test's application and its preferences
        ReflectionHelpers.setField(TTSHelper.getInstance(RuntimeEnvironment.getApplication()), "context", null);
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        VersionInfo.setSeverAddress("http://api.reader.example");
        // the panel's animations repeat for ever: frames only when a test moves the clock
        ShadowChoreographer.setPaused(true);
        // Registered after freshProcess, so the receiver sits on this test's LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(spokenReceiver,
                new IntentFilter("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SENTENCE"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(spokenReceiver);
        // Run in list order; follow() puts each service's end at the front, so services end before
        // the readers queued earlier.
        for (Runnable end : ends) {
            end.run();
        }
        // The list is static, so it is emptied for the next test.
        ends.clear();
        server.stop();
        StandInServer.clearProxy();
    }

    /** Lets real time pass for the network and the main looper's clock step by step until done. */
    static void waitFor(long stepMs, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before the first step, so one already true costs no time.
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each round moves the looper clock by stepMs, so a larger step reaches delayed work
            // such as timers in fewer rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        // Unlike FeeTest's wait, a timeout here fails the test.
        assertTrue(done.call());
    }

    static GuGuBookReadActivity openReader(String bookId, int chapter, int source) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", bookId).putExtra("openedChapterID", chapter).putExtra("bookSource", source);
        ActivityController<GuGuBookReadActivity> controller = Robolectric.buildActivity(GuGuBookReadActivity.class, intent).setup();
        // The reader's destroy is queued so tearDown ends it along with what it registered.
        ends.add(controller::destroy);
        final GuGuBookReadActivity reader = controller.get();
        // Returns once the adapter and book exist; the chapter may still be loading.
        waitFor(20, () -> reader.adapter != null && reader.curBook != null);
        return reader;
    }

    /** Ends the services the app stopped, as Android would; their class names. */
    static List<String> endStopped() {
        List<String> names = new ArrayList<>();
        Intent stopped;
        // getNextStoppedService removes each intent it returns, so each stop is handled once.
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            names.add(stopped.getComponent().getClassName());
            ServiceController<?> running = services.remove(stopped.getComponent().getClassName());
            // A stop for a service the test never ran has no controller and is only reported.
            if (running != null) {
                running.destroy();
            }
        }
        return names;
    }

    /** Runs the service of that class the app started last, as Android would. */
    static <T extends Service> T follow(Class<T> cls) throws Exception {
        // an instance the app stopped ends before the next one starts
        endStopped();
        final Intent[] started = new Intent[1];
        waitFor(20, () -> {
            Intent next;
            // Drains every start recorded so far; for cls the last one wins, and starts of other
            // classes are dropped.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        // a start for an instance still running reaches that instance
        @SuppressWarnings("unchecked")
        ServiceController<T> running = (ServiceController<T>) services.get(cls.getName());
        if (running != null) {
            // A running instance gets the new intent through onStartCommand with flags 0 and start
            // id 2, instead of being created again.
            return running.withIntent(started[0]).startCommand(0, 2).get();
        }
        // A first start creates the service and passes start id 1.
        ServiceController<T> controller = Robolectric.buildService(cls, started[0]).create().startCommand(0, 1);
        services.put(cls.getName(), controller);
        // Put at the front of ends so the service ends before earlier-queued readers; remove(key,
        // value) skips a controller that endStopped already destroyed or that was replaced.
        ends.add(0, () -> {
            if (services.remove(cls.getName(), controller)) {
                controller.destroy();
            }
        });
        return controller.get();
    }

    /** The reader of the finished book 100002 (MiGu), listening from chapter 1's first page. */
    private GuGuBookReadActivity listenFromFirstPage() throws Exception {
        // Book 100002, chapter 1, source 1.
        return listenFrom("100002", 1, 1);
    }

    private GuGuBookReadActivity listenFrom(String bookId, int chapter, int source) throws Exception {
        GuGuBookReadActivity reader = openReader(bookId, chapter, source);
        // The listen button in the settings panel starts ListenBookService, and follow runs it.
        reader.settingView.contentView.findViewById(R.id.btn_listen).performClick();
        follow(ListenBookService.class);
        // Returns once the first sentence has been broadcast.
        waitFor(20, () -> !spoken.isEmpty());
        return reader;
    }

    @Test
    public void listenFromPageSpeaksItsFirstSentenceAndPanelHighlightsIt() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();

        // The first line of the current chapter; its first word must be the first word spoken.
        ReadTextLine first = (ReadTextLine) reader.curChapter.getAllLines().get(0);
        assertEquals(first.mTextWords.get(0), spoken.get(0).getWords().get(0));
        // The line is highlighted up to its last character index.
        assertEquals(first.text.length() - 1, first.highLightEndIndex);
        assertEquals(View.VISIBLE, reader.bookListenView.getVisibility());
        assertTrue(ConstantConfigs.isPlaying);
    }

    @Test
    public void completionGoesOnWithNextSentenceAndNextChapterOnly() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        // chapter 2 as loaded by the reader answers before the service's, and the reader's start of
        // speech after its audio look-up answers last
        final ListenBookService service = (ListenBookService) services.get(ListenBookService.class.getName()).get();
        final List<Runnable> held = new ArrayList<>();
        // The service's presenter is swapped for one whose load calls are held in a list instead
        // of run.
        ReflectionHelpers.setField(service, "presenter", new BookChapterPresenter(service) {
            @Override
            public void load(int index, boolean showProgress) {
                held.add(() -> super.load(index, showProgress));
            }
        });
        // The reader's presenter likewise holds its audio look-ups.
        reader.bookPlayPresenter = new BookPlayPresenter(reader) {
            @Override
            public void getAudioChapterByOffset(String index, String bookId) {
                held.add(() -> super.getAudioChapterByOffset(index, bookId));
            }
        };
        // Steps of 500 ms let chapter 1 be spoken through until both held calls are queued.
        waitFor(500, () -> held.size() == 2);
        // Runs the first held call, then waits until speech reaches chapter 2 before running the
        // second.
        held.get(0).run();
        waitFor(20, () -> spoken.get(spoken.size() - 1).getWords().get(0).chapterIndex == 2);
        // next marks the index of the first sentence spoken in chapter 2.
        int next = spoken.size() - 1;
        held.get(1).run();
        // Any start the second held call causes is passed on to the running service.
        follow(ListenBookService.class);
        waitFor(20, () -> spoken.size() > next + 1);

        assertEquals(1, spoken.get(1).getWords().get(0).chapterIndex);
        // Each sentence's first word offset is one past the previous sentence's last, so nothing
        // is skipped or repeated within a chapter.
        assertEquals(spoken.get(0).getWords().get(spoken.get(0).getWords().size() - 1).offset + 1,
                spoken.get(1).getWords().get(0).offset);
        // Chapter 2 is spoken from offset 1, its start.
        assertEquals(1, spoken.get(next).getWords().get(0).offset);
        assertEquals(spoken.get(next).getWords().get(spoken.get(next).getWords().size() - 1).offset + 1,
                spoken.get(next + 1).getWords().get(0).offset);
        assertEquals(2, spoken.get(spoken.size() - 1).getWords().get(0).chapterIndex);
        assertEquals(2, reader.curChapter.getChapterIndex());
    }

    @Test
    public void newNarratorSpeaksTheCurrentSentenceAgainWithItsVoice() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        reader.bookListenView.findViewById(R.id.host).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.header_ll)).getChildAt(2).performClick();
        waitFor(20, () -> spoken.size() > 1);

        Host yiping = new HostModel().getHosts().get(2);
        assertEquals(yiping.getVoiceName(), TTSHelper.getInstance(reader).getSp().getVoiceName());
        // The sentence being spoken when the narrator changed is spoken again.
        assertEquals(spoken.get(0).getContent(), spoken.get(1).getContent());
    }

    @Test
    public void twentyMinuteTimerPausesListeningWhenItsTimeIsUp() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        reader.bookListenView.findViewById(R.id.timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.min_20_layout).performClick();
        // the panel counts down from 20 minutes; then the clock is moved to the last second
        TextView left = (TextView) reader.bookListenView.findViewById(R.id.timer);
        // Accepts 19 or 20 minutes with two-digit seconds, the countdown's start.
        waitFor(20, () -> left.getText().toString().matches("(19|20):\\d\\d"));
        // the dismissed dialog no longer hears the countdown
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.min_20_tv)).getText().toString());
        // 20 * 60 - 1 = 1199 seconds puts the timer one second from the end, so it expires at the
        // next tick rather than after twenty real minutes.
        TimerManager.getInstance().setPlayTime(20 * 60 - 1);

        // timerType going back to 0 marks the timer as spent.
        waitFor(20, () -> PreferenceUtils.getInstance().getInt("timerType") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConstantConfigs.isPlaying);
        assertFalse(reader.bookListenView.isPlaying());
    }

    @Test
    public void backToReadingStopsListeningAndShowsThePage() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        reader.bookListenView.findViewById(R.id.switch_to_read_btn).performClick();
        waitFor(20, () -> reader.bookListenView.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, reader.findViewById(R.id.book_read_view).getVisibility());
        List<String> stopped = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // getNextStoppedService consumes each intent, so the stopped names are gathered here
            // once.
            stopped.add(next.getComponent().getClassName());
        }
        assertTrue(stopped.contains(ListenBookService.class.getName()));
        // The reader is back on its first page.
        assertEquals(0, reader.viewPager.getCurrentItem());
    }

    @Test
    public void pauseAndResumeFromThePanelGoOnWhereSpeechStopped() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        View button = reader.bookListenView.findViewById(R.id.play_pause_btn);
        button.performClick();
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        int heard = spoken.size();
        // Ten seconds of looper time would bring more sentences if speech were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(heard, spoken.size());
        assertFalse(reader.bookListenView.isPlaying());

        button.performClick();
        waitFor(20, () -> spoken.size() > heard);
        assertTrue(reader.bookListenView.isPlaying());
        Sentence last = spoken.get(heard - 1);
        // Resuming speaks the sentence after the last one heard, with no gap in offsets.
        assertEquals(last.getWords().get(last.getWords().size() - 1).offset + 1, spoken.get(heard).getWords().get(0).offset);
        // the service goes on by itself: the reader sends it no new start
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void speedBarGivesTheEngineTheNewSpeedAndTheChoiceIsKept() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        TTSHelper tts = TTSHelper.getInstance(reader);
        // TTSHelper is shared across tests, so its speed is put back through ends.
        final int before = tts.getSpeed();
        ends.add(() -> tts.setSpeed(before));
        reader.bookListenView.findViewById(R.id.host).performClick();
        SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        bar.setProgress(80);
        // setProgress does not call onStopTrackingTouch, so the test calls it to apply the choice.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(20, () -> spoken.size() > 1);

        // The engine's params map, read by reflection through TTSHelper's mTts field.
        Map<String, String> engine = ReflectionHelpers.getField(ReflectionHelpers.getField(tts, "mTts"), "params");
        assertEquals("80", engine.get(SpeechConstant.SPEED));
        // The speed is also stored in the speech preferences.
        assertEquals("80", reader.getSharedPreferences("COM_IFLYTEK_MSC_TTS_SP", Context.MODE_PRIVATE).getString("speed", null));
        reader.bookListenView.findViewById(R.id.host).performClick();
        // Reopening the dialog shows the kept speed.
        assertEquals(80, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void headphonesUnpluggedPauseListening() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        // The broadcast the system sends when audio output such as headphones goes away.
        reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        int heard = spoken.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(heard, spoken.size());
        assertFalse(reader.bookListenView.isPlaying());
    }

    @Test
    public void ringingCallPausesListeningAndItGoesOnAfterTheCall() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        int heard = spoken.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(heard, spoken.size());

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Once the call is over, speech goes on by itself.
        waitFor(20, () -> spoken.size() > heard);

        // back to reading and listening again: a call after the user's pause leaves speech paused
        reader.bookListenView.findViewById(R.id.switch_to_read_btn).performClick();
        waitFor(20, () -> reader.bookListenView.getVisibility() == View.GONE);
        reader.settingView.contentView.findViewById(R.id.btn_listen).performClick();
        follow(ListenBookService.class);
        waitFor(20, () -> ConstantConfigs.isPlaying);
        reader.bookListenView.findViewById(R.id.play_pause_btn).performClick();
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        // Ringing then idle while the user has paused must leave speech paused.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        int paused = spoken.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(paused, spoken.size());
        assertFalse(ConstantConfigs.isPlaying);
    }

    @Test
    public void nextAndPreviousChapterAreSpokenFromTheirStartAndTheReaderAndPanelGoWithThem() throws Exception {
        GuGuBookReadActivity reader = listenFromFirstPage();
        reader.bookListenView.findViewById(R.id.next_chapter).performClick();
        // the reader loads chapter 2 and starts speech there again
        follow(ListenBookService.class);
        assertSpokenFromTheStartAndShown(reader, 2);

        reader.bookListenView.findViewById(R.id.prev_chapter).performClick();
        assertSpokenFromTheStartAndShown(reader, 1);
    }

    /** Waits till speech and the reader's page are on that chapter. */
    private void assertSpokenFromTheStartAndShown(GuGuBookReadActivity reader, int chapter) throws Exception {
        waitFor(20, () -> spoken.get(spoken.size() - 1).getWords().get(0).chapterIndex == chapter
                && reader.adapter.getCurrentPage().getChapterIndex() == chapter);
        // Offset 1 is the chapter's first word.
        assertEquals(1, spoken.get(spoken.size() - 1).getWords().get(0).offset);
        assertEquals(chapter, reader.curChapter.getChapterIndex());
        // The panel's subtitle shows the current chapter's name.
        assertEquals(reader.curChapter.getChapterName(),
                ((TextView) reader.bookListenView.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void atTheBooksEndListeningStops() throws Exception {
        // the last chapter of the free book 100001, which has no recording
        GuGuBookReadActivity reader = listenFrom("100001", 3, 0);
        reader.bookListenView.findViewById(R.id.next_chapter).performClick();
        // Moving past the last chapter hides the panel.
        waitFor(20, () -> reader.bookListenView.getVisibility() == View.GONE);

        // The app stopped the listening service, and endStopped destroys it.
        assertTrue(endStopped().contains(ListenBookService.class.getName()));
        int heard = spoken.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(heard, spoken.size());
        assertFalse(ConstantConfigs.isPlaying);
        // The last sentence spoken belongs to chapter 3.
        assertEquals(3, spoken.get(spoken.size() - 1).getWords().get(0).chapterIndex);
    }
}
