/*
 * Downloads chapters from the reader's catalog against a local StandInServer, then stops the
 * server and reopens chapters to show they load from files at
 * BookDownloadConstants.PATH_BOOK_CHAPTER. setUp deletes the cached directories of the three book
 * ids, so each test starts with nothing on disk. Unlike AccountTest's waitFor, the one here idles
 * the looper without moving its clock, polls at least once and gives up after 30 s. The last test
 * also counts how many chapters a catalog jump prefetches, using an 8-chapter book written to a
 * temporary directory.
 */
package com.iflytek.ggread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.download.BookDownloadConstants;
import com.iflytek.business.content.download.ChapterDownloader;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.util.FileUtils;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** Chapters downloaded for offline reading from the reader's catalog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        for (String id : new String[]{"100001", "100002", "100009"}) {
            // Deletes the directory two levels above a chapter file, which holds that book's
            // downloaded chapters.
            FileUtils.delete(chapterFile(id, 1).getParentFile().getParentFile());
        }
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        VersionInfo.setSeverAddress("http://api.reader.example");
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
    }

    private static File chapterFile(String bookId, int chapter) {
        // The constant is a format string taking the book id and the chapter index.
        return new File(String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, bookId, chapter));
    }

    /** Runs the UI thread until the condition holds (at most 30 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // do-while: the looper is idled once before the first check, so work posted just before
        // the call always runs.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.call() && System.currentTimeMillis() < end);
    }

    private static ActivityController<GuGuBookReadActivity> reader(String bookId, int chapter, int source)
            throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuGuBookReadActivity.class)
                .putExtra("contentID", bookId).putExtra("openedChapterID", chapter).putExtra("bookSource", source)
                .putExtra("from", "book_detail");
        final ActivityController<GuGuBookReadActivity> controller =
                Robolectric.buildActivity(GuGuBookReadActivity.class, intent).setup();
        // curChapter is set only once the chapter has loaded, so callers get a reader with
        // content.
        waitFor(() -> controller.get().curChapter != null);
        return controller;
    }

    /** Opens the catalog and taps its download bar, going on past the "not on wifi" question. */
    private static TextView downloadFromCatalog(GuGuBookReadActivity reader) throws Exception {
        reader.showCatalogView(true);
        final ExpandableListView list = (ExpandableListView) reader.bookCatalogView.contentView.findViewById(R.id.bookCatalogList);
        // The catalog's adapter is attached asynchronously; tapping before it exists would find no
        // chapters.
        waitFor(() -> list.getExpandableListAdapter() != null);
        tapDownloadBar(reader);
        return (TextView) reader.bookCatalogView.contentView.findViewById(R.id.catalog_download_tip);
    }

    private static void tapDownloadBar(GuGuBookReadActivity reader) {
        reader.bookCatalogView.contentView.findViewById(R.id.catalog_download_view).performClick();
        // rightBtn goes on past the "not on wifi" question.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
    }

    private static int chapterColor(GuGuBookReadActivity reader, int child) {
        ExpandableListView list = (ExpandableListView) reader.bookCatalogView.contentView.findViewById(R.id.bookCatalogList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Builds the child view for group 0 directly from the adapter, with no list layout needed;
        // its name color shows the cached state.
        TextView name = (TextView) adapter.getChildView(0, child, false, null, list).findViewById(R.id.chapterName);
        return name.getCurrentTextColor();
    }

    @Test
    public void chaptersDownloadedFromTheCatalogOpenWithTheServerStopped() throws Exception {
        final GuGuBookReadActivity reader = reader("100001", 1, 0).get();
        final TextView tip = downloadFromCatalog(reader);
        // contentEquals, because getText returns a CharSequence that may not be a String.
        waitFor(() -> "下载完成".contentEquals(tip.getText()));
        assertEquals("下载完成", tip.getText().toString());
        int cached = RuntimeEnvironment.getApplication().getResources().getColor(R.color.catalog_item_state_cached);
        assertEquals(cached, chapterColor(reader, 1));
        assertEquals(cached, chapterColor(reader, 2));
        // a second tap finds everything cached: no "server error"
        ShadowToast.reset();
        tapDownloadBar(reader);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("下载完成", tip.getText().toString());

        // With the server stopped, each chapter's content can come only from the files just
        // downloaded.
        server.stop();
        for (int i = 1; i <= 3; i++) {
            Chapter chapter = reader("100001", i, 0).get().curChapter;
            assertEquals(i, chapter.getChapterIndex());
            // The stub file's second line, after its title line, must appear in the loaded
            // content.
            String firstParagraph = Files.readAllLines(new File("stubs/books/100001/chapter_" + i + ".txt").toPath()).get(1);
            assertTrue(chapter.getChapterContent().contains(firstParagraph));
        }
    }

    @Test
    public void miguBookDownloadsItsFreeChaptersOneByOne() throws Exception {
        GuGuBookReadActivity reader = reader("100002", 1, 1).get();
        downloadFromCatalog(reader);
        // The toast comes when the free chapters are all done; chapters 1 and 2 are saved and
        // chapter 3 is not.
        waitFor(() -> "免费章节下载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("免费章节下载完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(chapterFile("100002", 1).exists());
        assertTrue(chapterFile("100002", 2).exists());
        assertFalse(chapterFile("100002", 3).exists());

        server.stop();
        // Read with the server stopped, so the text comes from the downloaded file.
        Chapter chapter = reader("100002", 2, 1).get().curChapter;
        assertTrue(chapter.getChapterContent().contains("借书不必还"));
    }

    @Test
    public void catalogJumpCachesTheFollowingChapters() throws Exception {
        // read once, so the book is on the shelf (history)
        reader("100001", 1, 0).pause().stop().destroy();
        // Reading chapter 1 once did not cache chapter 2.
        assertFalse(chapterFile("100001", 2).exists());

        GuGuBookReadActivity reader = reader("100001", 1, 0).get();
        reader.showCatalogView(true);
        final ExpandableListView list = (ExpandableListView) reader.bookCatalogView.contentView.findViewById(R.id.bookCatalogList);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // getChild(0, 1) is the second chapter of the first group, chapter 2.
        reader.bookCatalogView.read((Chapter) list.getExpandableListAdapter().getChild(0, 1));
        // Chapter 3 is the last of this book, so once it exists the prefetch after the jump has
        // run.
        waitFor(() -> chapterFile("100001", 3).exists());
        assertTrue(chapterFile("100001", 2).exists());
        assertTrue(chapterFile("100001", 3).exists());

        // in a book of 8 chapters, the jump to chapter 2 caches five chapters from it, not six
        File books = Files.createTempDirectory("books").toFile();
        String[] chapters = new String[8];
        Arrays.fill(chapters, "灯塔亮了。");
        // ReadTest.book writes the 8 chapters, each with the same sentence, as book 100009 in the
        // temporary directory.
        ReadTest.book(books, "100009", "gugu", "serial", chapters);
        server.stop();
        // A new server serves the temporary directory, and the proxy is set again for it.
        server = StandInServer.start(books);
        server.useAsProxy();
        reader("100009", 1, 0).pause().stop().destroy();
        reader = reader("100009", 1, 0).get();
        reader.showCatalogView(true);
        final ExpandableListView longList = (ExpandableListView) reader.bookCatalogView.contentView.findViewById(R.id.bookCatalogList);
        waitFor(() -> longList.getExpandableListAdapter() != null);
        reader.bookCatalogView.read((Chapter) longList.getExpandableListAdapter().getChild(0, 1));
        // Waiting for the book's downloader to be gone too makes sure chapter 7 is missing because
        // it was not fetched, not because it is still on its way; chapters 2 to 6 make five.
        waitFor(() -> chapterFile("100009", 6).exists() && ChapterDownloader.getDownloader("100009") == null);
        assertTrue(chapterFile("100009", 6).exists());
        assertFalse(chapterFile("100009", 7).exists());
    }
}
