/*
 * Plays the recorded chapters of book 100001 through BookPlayService under Robolectric and checks
 * the reader's listen panel. It checks time labels, highlighted lyric lines, the saved pause
 * position, what happens when the panel reopens, the switch to speech through ListenBookService
 * past the last recording, the catalog choice, and pauses from unplugged headphones and lost audio
 * focus. setUp fetches the cdn prefix as the app does and registers a 24000 ms ShadowMediaPlayer
 * entry for each chapter's audio URL under it. The helpers waitFor, follow and the shared ends
 * list come from ListenTest; ends gathers activity teardowns, which tearDown runs in order.
 * Progress is read from statics shared with the services: ConstantConfigs.isPlaying,
 * BookPlayService.audioChapter and ListenBookService.sentence.
 */
package com.iflytek.ggread.activity;

import static com.iflytek.ggread.activity.ListenTest.ends;
import static com.iflytek.ggread.activity.ListenTest.follow;
import static com.iflytek.ggread.activity.ListenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.db.db_manager.RealPlayNoteManager;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.AudioCatalogDialogInfo;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.db.db_manager.ChapterCatalogManager;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.presenter.CDNPresenter;
import com.iflytek.ggread.obj.RealPlayNoteObj;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubs.server.StandInServer;

/** Audio books of the stand-in (book 100001: audio chapters 1 and 2 read text chapters 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ListenTest.freshProcess();
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        VersionInfo.setSeverAddress("http://api.reader.example");
        ShadowChoreographer.setPaused(true);
        // the CDN prefix as the splash screen fetches it
        new CDNPresenter().cdn();
        // The audio URLs below are built from this preference, so nothing can be registered until
        // the cdn reply has been stored.
        waitFor(20, () -> !TextUtils.isEmpty(PreferenceUtils.getInstance().getString("cdn")));
        for (int i = 1; i <= 2; i++) {
            // Each URL the player will be given needs its MediaInfo: 24000 ms long, ready after 10
            // ms, which is why the panel's end time reads 00:24.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PreferenceUtils.getInstance().getString("cdn")
                    + "audio/100001/audio_" + i + ".wav"), new ShadowMediaPlayer.MediaInfo(24000, 10));
        }
    }

    @After
    public void tearDown() {
        // Destroys every reader still open, then empties the list so the next test starts with
        // none.
        for (Runnable end : ends) {
            end.run();
        }
        ends.clear();
        server.stop();
        StandInServer.clearProxy();
    }

    /** Opens the listen panel on the reader, as the shelf's menu_audio does. */
    private static GuGuBookReadActivity openPanel(int chapter, String from) throws Exception {
        // the book is on the shelf, as the shelf's menu finds it
        GuGuBook book = new GuGuBook();
        // Saved to history with 3 text chapters but only 2 audio ones, so chapter 3 has no
        // recording and the tests can cross to speech.
        book.setContentID("100001");
        book.setContentName("灯塔看守人");
        book.setLatestChapterIndex(3);
        book.setChapterListSize(3);
        book.setLatestAudioChapterIndex(2);
        HistoryBookManager.getInstance().saveHistoryBook(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", "100001").putExtra("openedChapterID", chapter)
                .putExtra("isListen", true).putExtra("from", from);
        ActivityController<GuGuBookReadActivity> controller = Robolectric.buildActivity(GuGuBookReadActivity.class, intent).setup();
        // Registered for tearDown; tests also remove and run the last entry to close this reader
        // early.
        ends.add(controller::destroy);
        return controller.get();
    }

    private static String text(GuGuBookReadActivity reader, int id) {
        // The time and control views live inside bookListenView, not the reader's own layout.
        return ((TextView) reader.bookListenView.findViewById(id)).getText().toString();
    }

    @Test
    public void firstAudioChapterShowsTotalAndPlayTimeAndHighlightsItsLyricLines() throws Exception {
        GuGuBookReadActivity reader = openPanel(1, "from_book_detail");
        follow(BookPlayService.class);
        // The labels are zero-padded "mm:ss", so string comparison orders them like times: "00:07"
        // compares at or above "00:06".
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:06") >= 0);

        assertEquals("00:24", text(reader, R.id.time_end));
        // Still before 12 s, so the position is in the lyric span that starts at 6 s.
        assertTrue(text(reader, R.id.time_start).compareTo("00:12") < 0);
        // [00:06:00](1.2500): the sentence a quarter into chapter 1 is marked
        Chapter chapter = reader.bookListenView.getCurrentChapter();
        // Offset at 25 % of the chapter's text: a 1000-character chapter gives offset 250.
        ReadTextWord word = ReadUtil.getWordByOffset(chapter, (int) (25 * chapter.totalTextCount() * 0.01f));
        for (ReadTextLine line : chapter.getAllLines()) {
            // Only the line holding that word must have a highlight.
            if (line.mTextWords.contains(word)) {
                assertTrue(line.highLightEndIndex > 0);
            }
        }
        assertEquals("1", BookPlayService.audioChapter.getChapterId());

        // the last lyric line, [00:18:00](1.7500), marks the chapter's last sentence till the recording ends
        SeekBar bar = (SeekBar) reader.bookListenView.findViewById(R.id.seekBar);
        bar.setProgress(80);
        // setProgress alone does not seek; the listener's stop-tracking call is what moves the
        // player.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:20") >= 0);
        List<ReadTextLine> lines = chapter.getAllLines();
        assertTrue(lines.get(lines.size() - 1).highLightEndIndex > 0);
    }

    @Test
    public void pausedPositionComesBackWhenThePanelOpensAgain() throws Exception {
        GuGuBookReadActivity reader = openPanel(1, "from_book_detail");
        follow(BookPlayService.class);
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:03") >= 0);
        reader.bookListenView.findViewById(R.id.play_pause_btn).performClick();
        // Pausing writes a play note holding the chapter and the position in milliseconds.
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        RealPlayNoteObj note = RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId("100001");
        assertEquals("1", note.getChapterId());
        assertTrue(note.getTime() >= 3000);
        // each opening from the shelf starts the service paused there, and the place stays for the next
        for (int opening = 0; opening < 2; opening++) {
            for (Runnable end : ends) {
                end.run();
            }
            ends.clear();
            // Drains the started-service queue, since each get removes one entry; the body is
            // empty on purpose.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // the opening before's
            }

            // Chapter 0 with "from_shortcut", so the chapter and position come from the saved note
            // and not from the intent.
            openPanel(0, "from_shortcut");
            waitFor(20, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            assertEquals(BookPlayService.class.getName(), started.getComponent().getClassName());
            // Compared in whole seconds by integer division: 3450 and 3980 both give 3.
            assertEquals(note.getTime() / 1000, started.getIntExtra("seekTime", 0) / 1000);
            // The default is true, so this passes only if the intent sets forcePlay to false.
            assertEquals(false, started.getBooleanExtra("forcePlay", true));
            follow(BookPlayService.class);
        }
    }

    @Test
    public void comingBackToTheReaderWhileTheAudioPlaysKeepsItPlaying() throws Exception {
        GuGuBookReadActivity first = openPanel(1, "from_book_detail");
        follow(BookPlayService.class);
        waitFor(20, () -> text(first, R.id.time_start).compareTo("00:02") >= 0);
        // back ends the reader (the last of the ends) while the audio plays on; menu_audio opens it again
        ends.remove(ends.size() - 1).run();
        GuGuBookReadActivity reader = openPanel(0, "from_shortcut");
        follow(BookPlayService.class);
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:04") >= 0);

        assertTrue(ConstantConfigs.isPlaying);
        assertTrue(reader.bookListenView.isPlaying());
        assertEquals("1", BookPlayService.audioChapter.getChapterId());

        // a hand-off to speech kept for this book (it came with the screen closed): opened again,
        // the panel does not play on, and the recording pauses with it
        PreferenceUtils.getInstance().putString("audio_to_tts_book_id", "100001");
        ends.remove(ends.size() - 1).run();
        GuGuBookReadActivity again = openPanel(0, "from_shortcut");
        follow(BookPlayService.class);
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        // the kept place stays where it paused while a few seconds go by
        long kept = RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId("100001").getTime();
        for (int step = 0; step < 200; step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(kept, RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId("100001").getTime());
        assertFalse(again.bookListenView.isPlaying());
        assertFalse(ConstantConfigs.isPlaying);
    }

    @Test
    public void pastTheLastAudioChapterTtsGoesOnAtTheNextTextChapterAndPreviousChapterPlaysTheRecordingAgain() throws Exception {
        GuGuBookReadActivity reader = openPanel(2, "from_book_detail");
        follow(BookPlayService.class);
        waitFor(20, () -> ConstantConfigs.isPlaying);
        // Audio chapter 2 is the last recording, so next hands over to ListenBookService for text
        // chapter 3.
        reader.bookListenView.findViewById(R.id.next_chapter).performClick();
        follow(ListenBookService.class);
        waitFor(20, () -> ListenBookService.sentence != null);

        assertEquals(3, ListenBookService.sentence.getWords().get(0).chapterIndex);
        // The app stores the text chapter that speech took over, and previous later uses it.
        assertEquals(3, PreferenceUtils.getInstance().getInt("audio_to_tts_chapter_index"));
        previousChapterPlaysTheRecording(reader);
    }

    @Test
    public void catalogListsTheServedChaptersAndTheSecondChoiceIsPlayed() throws Exception {
        GuGuBookReadActivity reader = openPanel(1, "from_book_detail");
        follow(BookPlayService.class);
        // Waits until three catalog rows for the book are stored, the served chapters the list is
        // built from.
        waitFor(20, () -> ChapterCatalogManager.getInstance().getCatalogByBookId("100001", "0").size() == 3);
        reader.bookListenView.findViewById(R.id.audio_catalog).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.audio_catalog_list);
        // The dialog's adapter is filled asynchronously, so the reads below wait for at least
        // three rows.
        waitFor(20, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

        AudioCatalogDialogInfo second = (AudioCatalogDialogInfo) list.getAdapter().getItem(1);
        assertEquals("2", second.getBookAudioChapter().getChapterId());
        AudioCatalogDialogInfo last = (AudioCatalogDialogInfo) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // The last row is text chapter 3, which has no recording.
        assertEquals(3, last.getChapter().getChapterIndex());
        // Drains what was started before, so the follow after the click finds the service it
        // started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // what was started before the choice
        }
        shadowOf(list).performItemClick(1);
        follow(BookPlayService.class);
        waitFor(20, () -> "2".equals(BookPlayService.audioChapter.getChapterId()) && ConstantConfigs.isPlaying);
    }

    @Test
    public void headphonesUnpluggedPauseTheAudio() throws Exception {
        GuGuBookReadActivity reader = openPanel(1, "from_book_detail");
        follow(BookPlayService.class);
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:02") >= 0);
        // The system sends this broadcast when headphones are unplugged.
        reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(20, () -> !ConstantConfigs.isPlaying);
        String at = text(reader, R.id.time_start);
        // Five seconds of looper time pass; an unchanged label shows playback stopped and did not
        // just lag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(at, text(reader, R.id.time_start));
        assertFalse(reader.bookListenView.isPlaying());

        // played on to the chapter's end with the reader closed, the next chapter asks for the audio
        // focus again, so a call pauses it
        reader.bookListenView.findViewById(R.id.play_pause_btn).performClick();
        waitFor(20, () -> ConstantConfigs.isPlaying);
        SeekBar bar = (SeekBar) reader.bookListenView.findViewById(R.id.seekBar);
        bar.setProgress(90);
        // Near the end of chapter 1, so it finishes soon after the reader closes.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Reads the AudioManager shadow of the running BookPlayService that ListenTest recorded.
        org.robolectric.shadows.ShadowAudioManager audio = shadowOf((AudioManager) ListenTest.services
                .get(BookPlayService.class.getName()).get().getSystemService(android.content.Context.AUDIO_SERVICE));
        // Kept so the request made for the next chapter can be told apart from this one.
        org.robolectric.shadows.ShadowAudioManager.AudioFocusRequest asked = audio.getLastAudioFocusRequest();
        ends.remove(ends.size() - 1).run();
        waitFor(20, () -> "2".equals(BookPlayService.audioChapter.getChapterId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ConstantConfigs.isPlaying);
        // A different request object shows the next chapter asked for focus again.
        org.junit.Assert.assertNotSame(asked, audio.getLastAudioFocusRequest());
        // Sending a transient loss straight to that listener stands for an incoming call.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(ConstantConfigs.isPlaying);
    }

    @Test
    public void previousAudioChapterPlaysAndThePanelShowsItPlaying() throws Exception {
        GuGuBookReadActivity reader = openPanel(2, "from_book_detail");
        follow(BookPlayService.class);
        waitFor(20, () -> ConstantConfigs.isPlaying);
        reader.bookListenView.findViewById(R.id.prev_chapter).performClick();
        waitFor(20, () -> "1".equals(BookPlayService.audioChapter.getChapterId()));
        // the panel loads chapter 1's lyrics and text, then starts the service again
        follow(BookPlayService.class);
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:03") >= 0);

        assertTrue(ConstantConfigs.isPlaying);
        assertTrue(reader.bookListenView.isPlaying());
        assertEquals(1, reader.bookListenView.getCurrentChapter().getChapterIndex());
    }

    @Test
    public void previousChapterFromTtsGoesBackToTheRecordedChapter() throws Exception {
        // chapter 3 has no recording: the reader's listen button speaks it
        GuGuBookReadActivity reader = ListenTest.openReader("100001", 3, 0);
        // The reader's own listen button starts speech for chapter 3, not a recording.
        reader.settingView.contentView.findViewById(R.id.btn_listen).performClick();
        follow(ListenBookService.class);
        waitFor(20, () -> ListenBookService.sentence != null && ConstantConfigs.isPlaying);
        previousChapterPlaysTheRecording(reader);
    }

    /** The panel's previous chapter, from speech on chapter 3, plays the recording of chapter 2. */
    private static void previousChapterPlaysTheRecording(GuGuBookReadActivity reader) throws Exception {
        reader.bookListenView.findViewById(R.id.prev_chapter).performClick();
        follow(BookPlayService.class);
        // Waiting for 2 s of playback makes sure the recording is really running before the
        // checks.
        waitFor(20, () -> text(reader, R.id.time_start).compareTo("00:02") >= 0);

        assertEquals("2", BookPlayService.audioChapter.getChapterId());
        assertTrue(ConstantConfigs.isPlaying);
        assertTrue(reader.bookListenView.isPlaying());
    }
}
