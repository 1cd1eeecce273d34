/*
 * Drives the reader's settings panel under Robolectric. Each test writes a book folder with
 * ReadTest.book, opens it with ReadTest.open, taps the middle of the page to show the panel and
 * clicks its controls. It then checks SystemInfo.readingConfigs, the pager and what a fresh
 * ReadingConfigs.readSettingData reads back from storage. setUp starts a StandInServer on the
 * temporary folder, routes requests through it and clears the shared settings; tearDown closes
 * every reader opened through ReadTest before it stops that server.
 */
package com.iflytek.ggread.activity;

import static com.iflytek.ggread.activity.ReadTest.book;
import static com.iflytek.ggread.activity.ReadTest.click;
import static com.iflytek.ggread.activity.ReadTest.longChapter;
import static com.iflytek.ggread.activity.ReadTest.longText;
import static com.iflytek.ggread.activity.ReadTest.open;
import static com.iflytek.ggread.activity.ReadTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.SeekBar;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.ggread.config.ReadingConfigs;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/** The reader's settings panel: font size, brightness, backgrounds and night, chapter progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingsTest {
    /**
     * Gives each test a fresh root; the book folders and the server started on it both use that
     * root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
        server.useAsProxy();
        VersionInfo.setSeverAddress("http://api.reader.example");
        // The settings are a shared static, so clearing it makes the reader opened next load them
        // again instead of reusing ones left by an earlier test.
        SystemInfo.readingConfigs = null;
    }

    @After
    public void tearDown() {
        // Readers are ended while the server still runs; closeAll also empties ReadTest's shared
        // list of controllers.
        ReadTest.closeAll();
        server.stop();
        StandInServer.clearProxy();
    }

    /**
     * Scans the lines in order and returns the first word of the first non-blank line, or null
     * when every line is blank or there are no lines.
     */
    static ReadTextWord firstWord(ReadTextPage page) {
        for (ReadTextLine line : page.getLines()) {
            if (!line.isBlank()) {
                return line.mTextWords.get(0);
            }
        }
        return null;
    }

    /**
     * Checks every word of every line; true as soon as one word's offset equals the given one,
     * false after a full scan without a match.
     */
    static boolean hasOffset(ReadTextPage page, int offset) {
        for (ReadTextLine line : page.getLines()) {
            for (ReadTextWord word : line.mTextWords) {
                if (word.offset == offset) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aLargerFontGivesMorePagesAndKeepsThePlace() throws Exception {
        // Eight paragraphs, each made of one longText paragraph with its newline trimmed and one
        // more sentence added, so the chapter spans several pages.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            text.append(longText("雾", 1).trim()).append("又一句。\n");
        }
        book(folder.getRoot(), "300001", "gugu", "serial", text.toString());
        GuGuBookReadActivity act = open("300001", 0);
        int pages = act.adapter.getCount();
        // Two taps on the right side move to the third page, so the place to keep is not simply
        // the chapter start.
        tap(act, 0.9f);
        tap(act, 0.9f);
        ReadTextWord first = firstWord(act.adapter.getCurrentPage());
        // The middle tap shows the panel; btn_settings then opens the part that holds the font
        // buttons.
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_settings);
        click(act.settingView.contentView, R.id.fontSizeIncrease);
        // A single increase is expected to give a font height of 30.
        assertEquals(30, SystemInfo.readingConfigs.nFontHeight);
        assertTrue(act.adapter.getCount() + " > " + pages, act.adapter.getCount() > pages);
        // The page shown after repagination must still hold the word that started the page read
        // before the change.
        assertTrue(hasOffset(act.adapter.getCurrentPage(), first.offset));
    }

    @Test
    public void theFontSizeStaysWithinItsBounds() throws Exception {
        book(folder.getRoot(), "300002", "gugu", "serial", "灯塔亮了。");
        GuGuBookReadActivity act = open("300002", 0);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_settings);
        // Three decreases are expected to reach minFontHeight, and any click past it must leave
        // the height there.
        for (int i = 0; i < 3; i++) {
            click(act.settingView.contentView, R.id.fontSizeDecrease);
        }
        assertEquals(ReadingConfigs.minFontHeight, SystemInfo.readingConfigs.nFontHeight);
        // Ten increases run past the top of the range, and the height must stop at maxFontHeight.
        for (int i = 0; i < 10; i++) {
            click(act.settingView.contentView, R.id.fontSizeIncrease);
        }
        assertEquals(ReadingConfigs.maxFontHeight, SystemInfo.readingConfigs.nFontHeight);
    }

    @Test
    public void brightnessDarkensTheOverlayAndIsKept() throws Exception {
        book(folder.getRoot(), "300003", "gugu", "serial", "灯塔亮了。");
        GuGuBookReadActivity act = open("300003", 0);
        // The test uses the starting value that was read at open, whatever it is, and compares
        // against offsets from it.
        int light = SystemInfo.readingConfigs.nLight;
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_settings);
        click(act.settingView.contentView, R.id.brightDecrease);
        // brightDecrease adds 10 to nLight, so a higher value means a darker page.
        assertEquals(light + 10, SystemInfo.readingConfigs.nLight);
        int color = ((ColorDrawable) act.findViewById(R.id.light_view).getBackground()).getColor();
        // The overlay's alpha is the top byte of its ARGB colour, and >>> 24 takes it unsigned;
        // for example, nLight 60 must give an alpha of 60.
        assertEquals(light + 10, color >>> 24);
        ReadingConfigs read = new ReadingConfigs();
        // A new ReadingConfigs filled from storage shows that the value was written out, not only
        // held in memory.
        ReadingConfigs.readSettingData(read, act);
        assertEquals(light + 10, read.nLight);
    }

    @Test
    public void backgroundAndNightAreKeptAndRestored() throws Exception {
        book(folder.getRoot(), "300004", "gugu", "serial", "灯塔亮了。");
        GuGuBookReadActivity act = open("300004", 0);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_settings);
        GridView grid = (GridView) act.settingView.contentView.findViewById(R.id.backgroundGridView);
        // Item position 1 is the second background, which is expected to be pink.
        grid.performItemClick(null, 1, 1);
        assertEquals(ReadingConfigs.BACK_IMG_TYPE_PINK, SystemInfo.readingConfigs.nBackImgType);
        click(act.settingView.contentView, R.id.btn_day_night_mode);
        ReadingConfigs read = new ReadingConfigs();
        // The value read back from storage while night mode is on must be the black background.
        ReadingConfigs.readSettingData(read, act);
        assertEquals(ReadingConfigs.BACK_IMG_TYPE_BLACK, read.nBackImgType);
        click(act.settingView.contentView, R.id.btn_day_night_mode);
        // Turning night mode off brings back the pink background chosen before.
        assertEquals(ReadingConfigs.BACK_IMG_TYPE_PINK, SystemInfo.readingConfigs.nBackImgType);

        // The settings are cleared and the book opened again, so the pink value can only come from
        // storage.
        SystemInfo.readingConfigs = null;
        open("300004", 0);
        assertEquals(ReadingConfigs.BACK_IMG_TYPE_PINK, SystemInfo.readingConfigs.nBackImgType);
    }

    @Test
    public void theChapterProgressBarJumpsToItsPage() throws Exception {
        book(folder.getRoot(), "300005", "gugu", "serial", longChapter("雾"));
        GuGuBookReadActivity act = open("300005", 0);
        int pages = act.adapter.getCount();
        tap(act, 0.5f);
        SeekBar bar = (SeekBar) act.settingView.contentView.findViewById(R.id.chapterSeekBar);
        // The seek bar listener is called directly with progress 50 and fromUser true. The reader
        // is expected to show page pages / 2 with integer division, for example page 3 of 6 or
        // page 3 of 7.
        act.settingView.onProgressChanged(bar, 50, true);
        // Lets the page change that was posted to the UI thread run.
        ReadTest.idle();
        assertEquals(pages / 2, act.viewPager.getCurrentItem());
    }

    @Test
    public void afterAFontChangeTheNeighbouringChaptersStillFollow() throws Exception {
        book(folder.getRoot(), "300006", "gugu", "serial", "一开头。", "二开头。");
        GuGuBookReadActivity act = open("300006", 0);
        // The test reads to chapter 2 and then taps left back to the end of chapter 1, so chapter
        // 2 is already loaded as a neighbour when the font changes.
        ReadTest.readTo(act, 2);
        tap(act, 0.1f);
        assertEquals(1, act.curChapter.getChapterIndex());
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_settings);
        click(act.settingView.contentView, R.id.fontSizeIncrease);
        // The area above the panel's bottom bar is clicked so that the next tap reaches the page
        // and not the panel.
        click(act.settingView.contentView, R.id.setting_read_div_above_bottom);
        tap(act, 0.9f);
        // After repagination, a right tap must still go on to chapter 2 and show its text.
        ReadTest.waitFor(act, 2);
        assertEquals("二开头。", ReadTest.currentText(act));
    }
}
