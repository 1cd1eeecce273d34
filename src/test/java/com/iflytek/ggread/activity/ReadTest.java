/*
 * Robolectric tests of GuGuBookReadActivity reading books that StandInServer serves from a
 * temporary folder, plus static helpers that ReadSettingsTest imports. A test writes a book with
 * book, starts the reader the way the shelf does with open or openController, drives it with tap,
 * click, readTo and key events, and waits with idle or waitFor. Those waits sleep briefly and then
 * run the main looper, so background loads can post their results. Every controller built goes
 * into the static opened list; closeAll, called from tearDown before the server stops, ends each
 * one and empties the list.
 */
package com.iflytek.ggread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** Reading a book from the stand-in server: open, load, turn pages, reach the next chapter and the book end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTest {
    /**
     * Gives each test a fresh root that holds the book folders the server reads.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
        server.useAsProxy();
        VersionInfo.setSeverAddress("http://api.reader.example");
        // settings are read again from this test's files
        SystemInfo.readingConfigs = null;
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
        StandInServer.clearProxy();
    }

    /** A book folder: chapter i has the title "第i章" and paragraphs of the given text. */
    static void book(File root, String id, String source, String status, String... chapters) throws Exception {
        // The folder is named by id under root; mkdirs lets one test write a second book next to
        // the first.
        File dir = new File(root, id);
        dir.mkdirs();
        // The title is "书" followed by the id, which aMiguBookOpensFromItsSource checks. status
        // and source are read by the reader, for example "finished" for the book-end page and
        // "migu" for the other source.
        Files.write(new File(dir, "book.properties").toPath(),
                ("title=书" + id + "\nauthor=作者\nstatus=" + status + "\nsource=" + source + "\n").getBytes(StandardCharsets.UTF_8));
        // Chapters are numbered from 1: chapters[0] goes to chapter_1.txt, headed by the line
        // "第1章", which the reader shows as the chapter name.
        for (int i = 0; i < chapters.length; i++) {
            Files.write(new File(dir, "chapter_" + (i + 1) + ".txt").toPath(),
                    ("第" + (i + 1) + "章\n" + chapters[i]).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Static so that the static helpers can register controllers; both test classes share it,
     * which is why closeAll clears it after each test.
     */
    private static final List<ActivityController<GuGuBookReadActivity>> opened = new ArrayList<>();

    /**
     * Readers must be built here and not with Robolectric.buildActivity directly, or closeAll will
     * not end them and their receivers will outlive the test.
     */
    static ActivityController<GuGuBookReadActivity> build(Intent intent) {
        ActivityController<GuGuBookReadActivity> c = Robolectric.buildActivity(GuGuBookReadActivity.class, intent);
        opened.add(c);
        return c;
    }

    /** Ends the readers a test opened, so their receivers hear no later test. */
    static void closeAll() {
        for (ActivityController<GuGuBookReadActivity> c : opened) {
            // pause, stop and destroy run in lifecycle order. A controller that cannot take that
            // path, such as one a test already destroyed, gets a bare destroy instead, and any
            // failure is swallowed so the remaining readers still close.
            try {
                c.pause().stop().destroy();
            } catch (Throwable e) {
                try {
                    c.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
        opened.clear();
    }

    /** Starts the reader as the shelf does and follows the started intent. */
    static GuGuBookReadActivity open(String id, int source) throws Exception {
        return openController(id, source).get();
    }

    static ActivityController<GuGuBookReadActivity> openController(String id, int source) throws Exception {
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity hands it back so that the built reader gets the same extras. The
        // third argument is 1 here, the chapter the other tests use to open a given chapter.
        GuGuBookReadActivity.start(RuntimeEnvironment.getApplication(), id, 1, false, source, GuGuBookReadActivity.FROM_BOOKSHELF);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs the activity through create, start and resume. waitFor then returns once
        // chapter 1 is loaded, or after 10 seconds.
        ActivityController<GuGuBookReadActivity> c = build(intent).setup();
        waitFor(c.get(), 1);
        return c;
    }

    static void idle() throws InterruptedException {
        // The sleep gives background loaders time to post their results before one pass of the
        // looper; slower work needs waitFor instead.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the page at this fraction of its width. */
    static void tap(GuGuBookReadActivity act, float fraction) throws InterruptedException {
        View pager = act.viewPager;
        // x is a fraction of the pager width: 0.9 turns forward, 0.1 turns back and 0.5 opens the
        // panel. y is always mid-height.
        float x = pager.getWidth() * fraction;
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart with a shared down time, make a tap rather
        // than a swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the right third until the given chapter is shown. */
    static void readTo(GuGuBookReadActivity act, int chapter) throws InterruptedException {
        // Stops after at most 50 taps so a reader that never advances still ends the loop. After
        // each tap it waits until the current chapter has settled and no load is running.
        for (int i = 0; i < 50 && act.curChapter.getChapterIndex() < chapter; i++) {
            tap(act, 0.9f);
            waitFor(act, act.curChapter.getChapterIndex());
        }
        // Returns on success or after 10 seconds; a miss is left for the caller's assertions to
        // catch.
        waitFor(act, chapter);
    }

    static void click(View root, int id) throws InterruptedException {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test here.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** Runs the UI thread until the given chapter is the current one and no load is running. */
    static void waitFor(GuGuBookReadActivity act, int chapter) throws InterruptedException {
        // waitFor leaves the loop early only when every condition holds: the chapter index
        // matches, isLoadingChapter is false, and adapter and curBook are set. On timeout it
        // returns without failing.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((act.curChapter == null || act.curChapter.getChapterIndex() != chapter || act.isLoadingChapter
                || act.adapter == null || act.curBook == null) && System.currentTimeMillis() < end);
    }

    /**
     * Joins the text of each line with no separators, so text that wraps across lines reads as one
     * string.
     */
    static String text(ReadTextPage page) {
        StringBuilder sb = new StringBuilder();
        for (ReadTextLine line : page.getLines()) {
            sb.append(line.text);
        }
        return sb.toString();
    }

    static String currentText(GuGuBookReadActivity act) {
        return text(act.adapter.getCurrentPage());
    }

    /**
     * Each paragraph has twelve numbered sentences built from word, the paragraph number and the
     * sentence number, and ends with a newline. Paragraph 0 therefore holds sentences 0 to 11.
     */
    static String longText(String word, int paragraphs) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < paragraphs; p++) {
            for (int i = 0; i < 12; i++) {
                sb.append(word).append(p).append("句").append(i).append("。");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    static String longChapter(String word) {
        // Six such paragraphs are enough for more than two pages, which the page-turn test
        // asserts.
        return longText(word, 6);
    }

    @Test
    public void openingShowsTheFirstWordsOfChapterOne() throws Exception {
        book(folder.getRoot(), "200001", "gugu", "serial", "灯塔亮了。老周上楼。\n第二段。", "瓶子漂来。");
        GuGuBookReadActivity act = open("200001", 0);
        assertEquals(1, act.curChapter.getChapterIndex());
        assertTrue(currentText(act), currentText(act).startsWith("灯塔亮了"));
        assertEquals("第1章", act.chapterNameView.getText().toString());
    }

    @Test
    public void tapsTurnPagesAndTheChapterEndGoesOnToChapterTwo() throws Exception {
        book(folder.getRoot(), "200002", "gugu", "serial", longChapter("雾"), "瓶子漂来。");
        GuGuBookReadActivity act = open("200002", 0);
        int pages = act.adapter.getCount();
        assertTrue("pages: " + pages, pages > 2);
        tap(act, 0.9f);
        assertEquals(1, act.viewPager.getCurrentItem());
        tap(act, 0.1f);
        assertEquals(0, act.viewPager.getCurrentItem());
        // Starting from page 0, pages − 1 right taps reach the last page; for 4 pages that is 3
        // taps to item 3.
        for (int i = 1; i < pages; i++) {
            tap(act, 0.9f);
        }
        assertEquals(pages - 1, act.viewPager.getCurrentItem());
        // One more tap on the last page goes past the chapter end and loads chapter 2.
        tap(act, 0.9f);
        waitFor(act, 2);
        assertTrue(currentText(act), currentText(act).startsWith("瓶子漂来"));
        assertEquals("第2章", act.chapterNameView.getText().toString());
        // Going back from the start of chapter 2 must land on the last page of chapter 1, whose
        // index is pages − 1.
        tap(act, 0.1f);
        assertEquals(1, act.curChapter.getChapterIndex());
        assertEquals(pages - 1, act.adapter.getCurrentPage().getIndex());

        // opened at chapter 2, a tap back shows the short chapter 1 put in front, and on again chapter 2
        book(folder.getRoot(), "200020", "gugu", "serial", "瓶子漂来。", longChapter("雾"));
        // The second book is opened at chapter 2, so chapter 1 is loaded only by the tap back.
        GuGuBookReadActivity.start(RuntimeEnvironment.getApplication(), "200020", 2, false, 0, GuGuBookReadActivity.FROM_BOOKSHELF);
        act = build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(act, 2);
        tap(act, 0.1f);
        waitFor(act, 1);
        // shownPage reads the page that the pager's view actually draws, which may differ from the
        // adapter's current page.
        assertEquals("瓶子漂来。", text(shownPage(act)));
        tap(act, 0.9f);
        assertEquals(2, act.curChapter.getChapterIndex());
        assertEquals(text(act.curChapter.getPages().get(0)), text(shownPage(act)));
    }

    @Test
    public void middleTapOpensTheSettingsPanel() throws Exception {
        book(folder.getRoot(), "200003", "gugu", "serial", "灯塔亮了。");
        GuGuBookReadActivity act = open("200003", 0);
        assertFalse(act.settingView.isShow());
        tap(act, 0.5f);
        assertTrue(act.settingView.isShow());
    }

    @Test
    public void volumeKeysTurnPagesWhenSet() throws Exception {
        book(folder.getRoot(), "200004", "gugu", "serial", longChapter("雾"));
        GuGuBookReadActivity act = open("200004", 0);
        // Set after open, because open reads the settings from storage; onKeyDown checks this
        // value on each key.
        SystemInfo.readingConfigs.volumeKeyChangePage = 1;
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, act.viewPager.getCurrentItem());
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, act.viewPager.getCurrentItem());
    }

    @Test
    public void atMostFiveChaptersAreKept() throws Exception {
        book(folder.getRoot(), "200005", "gugu", "serial", "一。", "二。", "三。", "四。", "五。", "六。", "七。");
        GuGuBookReadActivity act = open("200005", 0);
        // Seven one-sentence chapters give one page each, so each right tap in readTo goes to the
        // next chapter.
        readTo(act, 6);
        // At chapter 6 only five chapters are kept, with the oldest dropped: chapters 2 to 6
        // remain, which is five pages in the adapter.
        assertEquals(5, act.chapters.size());
        assertEquals(2, act.chapters.get(0).getChapterIndex());
        assertEquals(5, act.adapter.getCount());
        assertEquals(6, act.adapter.getCurrentPage().getChapterIndex());
        assertEquals("六。", currentText(act));
    }

    @Test
    public void theBookEndShowsTheFeedbackPage() throws Exception {
        book(folder.getRoot(), "200006", "gugu", "finished", "完。");
        GuGuBookReadActivity act = open("200006", 0);
        // The only chapter has one page, so a right tap passes the end of a finished book.
        tap(act, 0.9f);
        assertEquals(View.VISIBLE, act.mPageFeedback.getVisibility());
        assertEquals(View.VISIBLE, act.mPageFeedback.findViewById(R.id.book_not_cmpl_view).getVisibility());
    }

    @Test
    public void aMiguBookOpensFromItsSource() throws Exception {
        book(folder.getRoot(), "200007", "migu", "serial", "雨巷深处。", "茶馆开门。");
        // Source 1 must send the chapter request through the "/book/chapter?" path, which the
        // request log shows.
        GuGuBookReadActivity act = open("200007", 1);
        assertTrue(currentText(act), currentText(act).startsWith("雨巷深处"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("/book/chapter?"));
        assertEquals("书200007", act.curBook.getContentName());
    }

    @Test
    public void reopeningFromTheShelfReturnsToTheSavedPlace() throws Exception {
        book(folder.getRoot(), "200008", "gugu", "serial", "开头。", longChapter("雾"));
        // The controller is kept so the test can end the reader itself and check what was saved.
        ActivityController<GuGuBookReadActivity> c = openController("200008", 0);
        readTo(c.get(), 2);
        tap(c.get(), 0.9f);
        String page = currentText(c.get());
        // Destroying the reader is expected to write its place to the history. closeAll later
        // tries this controller again and tolerates the failure.
        c.pause().stop().destroy();
        GuGuBook saved = HistoryBookManager.getInstance().getBookById("200008");
        assertNotNull(saved);
        assertEquals(2, saved.getChapterIndex());

        // This start overload takes no chapter number, so the chapter and page must come from the
        // history entry.
        GuGuBookReadActivity.start(RuntimeEnvironment.getApplication(), "200008", false, 0, GuGuBookReadActivity.FROM_BOOKSHELF);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuGuBookReadActivity act = build(intent).setup().get();
        waitFor(act, 2);
        assertEquals(page, currentText(act));
    }

    @Test
    public void aRestoredMiguBookStaysWithItsSource() throws Exception {
        book(folder.getRoot(), "200009", "migu", "serial", "开头。", longChapter("雨"));
        ActivityController<GuGuBookReadActivity> c = openController("200009", 1);
        readTo(c.get(), 2);
        tap(c.get(), 0.9f);
        String page = currentText(c.get());
        int before = server.requests().size();
        // recreate rebuilds the activity from its saved state. The requests made after that point
        // must still use the source's chapter path.
        c.recreate();
        waitFor(c.get(), 2);
        assertEquals(page, currentText(c.get()));
        assertTrue(server.requests().subList(before, server.requests().size()).toString().contains("/book/chapter?"));
    }

    @Test
    public void aBookmarkIsShownListedAndJumpedToAndDeleted() throws Exception {
        book(folder.getRoot(), "200010", "gugu", "serial", longChapter("雾"), longChapter("霜"));
        GuGuBookReadActivity act = open("200010", 0);
        // The bookmark is set on the second page so that the left tap after it reaches a page
        // without one.
        tap(act, 0.9f);
        String marked = currentText(act);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.bookmarkButton);
        assertEquals(View.VISIBLE, act.findViewById(R.id.bookmarkImgView).getVisibility());
        // The panel is closed so that the following tap turns the page.
        click(act.settingView.contentView, R.id.setting_read_div_above_bottom);
        tap(act, 0.1f);
        assertEquals(View.GONE, act.findViewById(R.id.bookmarkImgView).getVisibility());

        // the jump is made after a turn into the next chapter
        readTo(act, 2);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_book_contents);
        View catalog = act.bookCatalogView.contentView;
        click(catalog, R.id.bookmark);
        ListView list = (ListView) catalog.findViewById(R.id.bookmarkList);
        assertEquals(1, list.getAdapter().getCount());
        // The only entry is the mark; clicking it must load chapter 1 again and show the marked
        // page.
        list.performItemClick(null, 0, 0);
        waitFor(act, 1);
        assertEquals(marked, currentText(act));
        assertEquals(View.VISIBLE, act.findViewById(R.id.bookmarkImgView).getVisibility());

        tap(act, 0.5f);
        // Clicking the bookmark button on a marked page removes the mark, both from the page and
        // from the stored list.
        click(act.settingView.contentView, R.id.bookmarkButton);
        assertEquals(View.GONE, act.findViewById(R.id.bookmarkImgView).getVisibility());
        assertTrue(new com.iflytek.ggread.mvp.model.BookmarkModel().loadBookmarks("200010").isEmpty());
    }

    static ExpandableListView catalogList(GuGuBookReadActivity act) throws InterruptedException {
        // The catalog's adapter is set only once the catalog has loaded. This polls for up to 10
        // seconds and returns the list either way.
        ExpandableListView list = (ExpandableListView) act.bookCatalogView.contentView.findViewById(R.id.bookCatalogList);
        long end = System.currentTimeMillis() + 10000;
        while (list.getExpandableListAdapter() == null && System.currentTimeMillis() < end) {
            idle();
        }
        return list;
    }

    @Test
    public void theCatalogListsChaptersAndATapOpensOne() throws Exception {
        book(folder.getRoot(), "200011", "gugu", "serial", "一开头。", "二开头。", "三开头。");
        GuGuBookReadActivity act = open("200011", 0);
        ExpandableListView list = catalogList(act);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_book_contents);
        assertTrue(act.bookCatalogView.isShow());
        // Three chapters fit in one group, since groups hold fifty chapters, as the grouping test
        // shows.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        android.widget.TextView first = (android.widget.TextView) list.getExpandableListAdapter()
                .getChildView(0, 0, false, null, list).findViewById(R.id.chapterName);
        assertEquals("第1章", first.getText().toString());
        // The chapter being read is drawn in the reading colour.
        assertEquals(act.getResources().getColor(R.color.catalog_item_state_reading), first.getCurrentTextColor());
        // Converts group 0, child 2 (the third chapter) into the flat position that
        // performItemClick expects.
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
        list.performItemClick(null, pos, 2);
        waitFor(act, 3);
        assertEquals("三开头。", currentText(act));
    }

    @Test
    public void theCatalogReloadsAfterAnError() throws Exception {
        book(folder.getRoot(), "200012", "gugu", "serial", "一开头。", "二开头。");
        GuGuBookReadActivity.start(RuntimeEnvironment.getApplication(), "200012", 1, false, 0, GuGuBookReadActivity.FROM_BOOKSHELF);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create is run, so the UI thread does not idle and the test can stop the server
        // between requests.
        GuGuBookReadActivity act = build(intent).create().get();
        // the info and the chapter are answered; the catalog, asked for once the UI thread has the info, is not
        long end = System.currentTimeMillis() + 10000;
        while (!(server.requests().toString().contains("getbaseinfo") && server.requests().toString().contains("getcharpter"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A short margin lets the answered requests finish before the server goes away, so that
        // only the catalog request fails.
        Thread.sleep(300);
        server.stop();
        View error = act.bookCatalogView.contentView.findViewById(R.id.error_loading);
        end = System.currentTimeMillis() + 10000;
        while (error.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());

        server = StandInServer.start(folder.getRoot());
        server.useAsProxy();
        // The error view acts as a retry button; with a new server running, the catalog must load
        // and the error hide.
        error.performClick();
        ExpandableListView list = catalogList(act);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aChapterInTheCacheIsReadFromDisk() throws Exception {
        book(folder.getRoot(), "200013", "gugu", "serial", "服务器的开头。");
        // The encrypted chapter file is written to the download cache before opening. Its text
        // differs from the server's, so the shown text tells which one was read.
        String file = String.format(com.iflytek.business.content.download.BookDownloadConstants.PATH_BOOK_CHAPTER, "200013", 1);
        com.iflytek.business.content.download.BookDownloadHelper.writeDataToFile(file, com.iflytek.util.common.AESUtil.encrypt(
                "iflytek_lereader", "<html><head><title>第1章</title></head><body><p>缓存的开头。</p></body></html>"));
        GuGuBookReadActivity act = open("200013", 0);
        assertEquals("缓存的开头。", currentText(act));
        // No chapter request may reach the server when the cache has the chapter.
        assertFalse(server.requests().toString().contains("getcharpter"));
    }

    @Test
    public void aSwipeOnTheChapterEndGoesOnToTheNextChapter() throws Exception {
        book(folder.getRoot(), "200014", "gugu", "serial", "一开头。", "二开头。");
        GuGuBookReadActivity act = open("200014", 0);
        View pager = act.viewPager;
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A drag from 80 % to 30 % of the width on a one-page chapter must go on to chapter 2,
        // like a tap on the right.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.8f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.3f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, pager.getWidth() * 0.3f, y, 0));
        waitFor(act, 2);
        assertEquals("二开头。", currentText(act));
    }

    @Test
    public void theCatalogGroupsFiftyChaptersAndOpensTheCurrentGroup() throws Exception {
        // 52 chapters split into one group of 50 and one group of 2.
        String[] chapters = new String[52];
        for (int i = 0; i < chapters.length; i++) {
            chapters[i] = "第" + (i + 1) + "段。";
        }
        book(folder.getRoot(), "200015", "gugu", "serial", chapters);
        // The reader opens at chapter 50, the last chapter of the first group.
        GuGuBookReadActivity.start(RuntimeEnvironment.getApplication(), "200015", 50, false, 0, GuGuBookReadActivity.FROM_BOOKSHELF);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuGuBookReadActivity act = build(intent).setup().get();
        waitFor(act, 50);
        ExpandableListView list = catalogList(act);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_book_contents);
        // The group holding the current chapter is expanded when the catalog opens.
        assertTrue(list.isGroupExpanded(0));
        // read on into the second group, then open the catalog again
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        readTo(act, 51);
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.btn_book_contents);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(50, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // The second group's title spans 51 to 100 even though it holds only two chapters.
        assertEquals("51—100", ((com.iflytek.ggread.widget.GroupViewHolder) list.getExpandableListAdapter().getGroup(1)).title);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void aFailedChapterLoadCanBeTriedAgain() throws Exception {
        book(folder.getRoot(), "200016", "gugu", "serial", "一开头。", "二开头。");
        GuGuBookReadActivity act = open("200016", 0);
        server.stop();
        tap(act, 0.9f);
        long end = System.currentTimeMillis() + 10000;
        // Polls until the network-error toast appears, or for 10 seconds.
        while (!act.getString(R.string.net_err).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end) {
            idle();
        }
        // After the failed load the reader stays on chapter 1 with its text.
        waitFor(act, 1);
        assertEquals("一开头。", currentText(act));

        server = StandInServer.start(folder.getRoot());
        server.useAsProxy();
        // With the server back, the same tap must load chapter 2.
        tap(act, 0.9f);
        waitFor(act, 2);
        assertEquals("二开头。", currentText(act));
    }

    @Test
    public void theBookStartRefusesToGoBack() throws Exception {
        book(folder.getRoot(), "200017", "gugu", "serial", "一开头。");
        GuGuBookReadActivity act = open("200017", 0);
        // A left tap on the first page of chapter 1 only shows the first-page toast and starts no
        // load.
        tap(act, 0.1f);
        assertEquals(act.getString(R.string.first_page), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, act.curChapter.getChapterIndex());
        assertFalse(act.isLoadingChapter);
    }

    @Test
    public void anEmptyPageCannotBeBookmarked() throws Exception {
        // An empty chapter body gives a page that isEmptyPage reports, and such a page must refuse
        // a bookmark.
        book(folder.getRoot(), "200018", "gugu", "serial", "");
        GuGuBookReadActivity act = open("200018", 0);
        assertTrue(act.adapter.getCurrentPage().isEmptyPage());
        tap(act, 0.5f);
        click(act.settingView.contentView, R.id.bookmarkButton);
        assertEquals(act.getString(R.string.book_mark_failed_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(new com.iflytek.ggread.mvp.model.BookmarkModel().loadBookmarks("200018").isEmpty());
    }

    static void touch(View view, float x, float y) throws InterruptedException {
        // Sends a tap to any view at coordinates in that view's own space.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void theFirstReadingGuideClosesOnItsButtonOnly() throws Exception {
        // A first_read value of false makes the reader show its first-reading guide.
        com.iflytek.ggread.config.PreferenceUtils.getInstance().putBoolean("first_read", false);
        book(folder.getRoot(), "200019", "gugu", "serial", longChapter("雾"));
        GuGuBookReadActivity act = open("200019", 0);
        View guide = act.first_read;
        assertEquals(View.VISIBLE, guide.getVisibility());
        // A tap near the guide's upper right must leave it open.
        touch(guide, guide.getWidth() * 0.9f, guide.getHeight() * 0.2f);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The point is half the screen width across and 900/1334 of the screen height down, so on
        // a 1334-pixel-high screen it is at y = 900. A tap there must close the guide and store
        // first_read as true.
        touch(guide, com.iflytek.ggread.config.ConstantConfigs.nScreenWidth / 2f,
                com.iflytek.ggread.config.ConstantConfigs.nScreenHeight * 900f / 1334);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(com.iflytek.ggread.config.PreferenceUtils.getInstance().getBoolean("first_read"));
    }

    /** The page that the pager's view at its current item draws. */
    private static ReadTextPage shownPage(GuGuBookReadActivity act) throws Exception {
        // These are private fields read by reflection. position gives the item each child view
        // shows, and page gives the page it draws. The pager also keeps views for neighbouring
        // items, so the child whose position equals the current item is picked.
        java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
        java.lang.reflect.Field page = com.iflytek.ggread.widget.read.GuGuPageView.class.getDeclaredField("page");
        position.setAccessible(true);
        page.setAccessible(true);
        for (int i = 0; i < act.viewPager.getChildCount(); i++) {
            View child = act.viewPager.getChildAt(i);
            if (child.getLayoutParams() instanceof android.support.v4.view.ViewPager.LayoutParams
                    && position.getInt(child.getLayoutParams()) == act.viewPager.getCurrentItem()) {
                return (ReadTextPage) page.get(child);
            }
        }
        // Fails the test when no child view stands at the current item.
        throw new AssertionError("no view at " + act.viewPager.getCurrentItem());
    }
}
