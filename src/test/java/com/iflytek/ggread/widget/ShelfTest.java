/*
 * Drives the main screen's bookshelf under Robolectric. Before each test, two books are saved
 * through HistoryBookManager and HTTP traffic is routed to a StandInServer started on the
 * stubs/books directory. Each test opens the screen with openMain, then works the shelf through
 * cover clicks, the overflow popup and confirmation dialogs. Work posted to the main looper only
 * runs when the test idles it, which is why waitFor and the explicit idle calls appear after each
 * action. The tests check order and display mode, opening the reader online and offline, deletion
 * with its file cleanup, the update mark and the menu shortcuts.
 */
package com.iflytek.ggread.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.download.BookDownloadConstants;
import com.iflytek.ggread.StartApp;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.GuGuMainActivity;
import com.iflytek.ggread.activity.MineActivity;
import com.iflytek.ggread.activity.SearchActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.kuait.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The bookshelf tab as the main screen hosts it, with two books stored and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * OLDER gets next-read time 1000 and NEWER gets 2000, and the tests expect NEWER listed first.
     * Only OLDER is serial, and only its id appears in the update-check request asserted later.
     */
    private static final String OLDER = "灯塔看守人"; // 100001: serial, 3 chapters on the stand-in
    private static final String NEWER = "雨巷茶馆";   // 100002
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's recorded
     * requests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The proxy is set only after the server is up; tearDown clears it so later test classes
        // do not send traffic to a stopped server.
        server = StandInServer.start(new File("stubs/books"));
        server.useAsProxy();
        // The update-check request string asserted later begins with this host.
        VersionInfo.setSeverAddress("http://api.reader.example");
        store("100001", OLDER, true, 1000);
        store("100002", NEWER, false, 2000);
    }

    @After
    public void tearDown() {
        server.stop();
        StandInServer.clearProxy();
    }

    /**
     * Builds a book record as the server would describe it and saves it to the shelf's history
     * store. Only id, name, serial flag and read time differ between the two books; every other
     * field is set to the same value.
     */
    private static void store(String id, String name, boolean serial, long readTime) {
        GuGuBook book = new GuGuBook();
        book.setContentID(id);
        book.setContentName(name);
        book.setCoverURL("http://cdn-cms.reader.example/cover/" + id + "/cover.png"); // as the server gives it
        book.setSerial(serial);
        book.setNextReadTime(readTime);
        book.setItemType(2);
        book.setReadType("1");
        book.setShelfShow("1");
        // Latest chapter index 1 stays below the chapter count noted beside OLDER, which is the
        // case the update-mark test expects to be flagged.
        book.setLatestChapterIndex(1);
        HistoryBookManager.getInstance().saveHistoryBook(book);
    }

    /**
     * Sleeps 20 ms, then idles the main looper, and repeats until the condition holds or 10 s
     * pass. The sleep gives background work time to post its results. Because of the do-while, the
     * looper is idled at least once even when the condition is already true. On timeout it returns
     * without failing, so the caller's next assertion reports the problem.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.call() && System.currentTimeMillis() < end);
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private static GuGuMainActivity openMain() throws Exception {
        final GuGuMainActivity main = Robolectric.buildActivity(GuGuMainActivity.class).setup().get();
        // Waits until the shelf shows both stored books, so every test starts from a filled shelf;
        // if they never appear, the later assertions fail after the 10 s limit.
        waitFor(() -> StartApp.shelfBooks(shelf(main)).size() == 2);
        return main;
    }

    private static ListView shelf(GuGuMainActivity main) {
        return (ListView) main.findViewById(R.id.bookshelfList);
    }

    /** The cover cell of the named book in grid mode. */
    private static View cover(GuGuMainActivity main, String name) {
        // Each adapter row is a ViewGroup of cells. Passing a null convertView builds a new row on
        // every call, so the returned cell is not the one attached to the ListView.
        ListView list = shelf(main);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            ViewGroup line = (ViewGroup) list.getAdapter().getView(row, null, list);
            for (int i = 0; i < line.getChildCount(); i++) {
                TextView title = (TextView) line.getChildAt(i).findViewById(R.id.book_name);
                // Cells whose title is not VISIBLE are skipped, so a cell without a shown book
                // name never matches.
                if (title.getVisibility() == View.VISIBLE && name.contentEquals(title.getText())) {
                    return line.getChildAt(i);
                }
            }
        }
        // Thrown rather than returning null, so a missing book fails with its name instead of a
        // NullPointerException at the caller.
        throw new AssertionError(name + " not on the shelf");
    }

    /**
     * No looper idle runs between the more-button click and the popup lookup. The popup therefore
     * has to be shown during the click itself, or getLatestPopupWindow returns an older popup or
     * null.
     */
    private static void menu(GuGuMainActivity main, int item) {
        main.findViewById(R.id.menu_more).performClick();
        // Taken from the application's shadow, because the popup is tracked there rather than on
        // the activity.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void listsNewestFirstInGridAndListKeepingTheChoice() throws Exception {
        GuGuMainActivity main = openMain();
        // Grid mode is what a first open shows.
        assertTrue(shelf(main).getAdapter() instanceof GuGuBookShelfView.GridModeAdapter);
        assertEquals(Arrays.asList(NEWER, OLDER), StartApp.shelfBooks(shelf(main)));
        // the find-book tile after the last book leads to the store tab, and ends its row
        assertEquals(3, ((ViewGroup) shelf(main).getAdapter().getView(0, null, shelf(main))).getChildCount());
        ((ViewGroup) shelf(main).getAdapter().getView(0, null, shelf(main))).getChildAt(2).findViewById(R.id.cover).performClick();
        // Runs whatever the find-book tile's click posted before tab2's selected state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab2).isSelected());

        // The shelf switches to list mode but keeps the same newest-first order.
        menu(main, R.id.menu_list);
        assertTrue(shelf(main).getAdapter() instanceof GuGuBookShelfView.ListModeAdapter);
        assertEquals(Arrays.asList(NEWER, OLDER), StartApp.shelfBooks(shelf(main)));
        // A second activity built in the same test also comes up in list mode, so the choice
        // outlives the activity instance.
        GuGuMainActivity again = openMain();
        assertTrue(shelf(again).getAdapter() instanceof GuGuBookShelfView.ListModeAdapter);
    }

    @Test
    public void tappedBookOpensInTheReaderFromTheShelf() throws Exception {
        GuGuMainActivity main = openMain();
        // The click target is the interaction layer over the cover, not the cover image itself.
        cover(main, OLDER).findViewById(R.id.cover_interaction_layer).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GuGuBookReadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("100001", started.getStringExtra("contentID"));
        assertEquals("from_bookshelf", started.getStringExtra("from"));
    }

    @Test
    public void offlineTapOpensOnlyACachedBook() throws Exception {
        GuGuMainActivity main = openMain();
        // A null active network makes the app see no connection for the rest of this test.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        cover(main, OLDER).findViewById(R.id.cover_interaction_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, with no cached chapter, the tap shows the net_err toast and starts no activity.
        assertEquals(main.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // An empty file at the path PATH_BOOK_CHAPTER gives for chapter 0 of 100001 is enough for
        // a second offline tap to open the reader.
        File chapter = new File(String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, "100001", 0));
        chapter.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so this assertion also fails
        // when an earlier run left it behind.
        assertTrue(chapter.createNewFile());
        cover(main, OLDER).findViewById(R.id.cover_interaction_layer).performClick();
        assertEquals("100001", shadowOf(main).getNextStartedActivity().getStringExtra("contentID"));
    }

    @Test
    public void deleteBarDeletesTheSelectedBookAndCancelKeepsIt() throws Exception {
        GuGuMainActivity main = openMain();
        // These two files for 100002 are expected to be gone after the delete; for the content
        // file, its whole directory is expected to go.
        File info = new File(ConstantConfigs.K_DOWNLOADINFO_PATH + "/downloadinfos/100002.info");
        File content = new File(ConstantConfigs.K_DOWNLOAD_PATH + "/readApp/download/content/100002/1.txt");
        info.getParentFile().mkdirs();
        content.getParentFile().mkdirs();
        assertTrue(info.createNewFile() && content.createNewFile());

        // In edit mode, tapping a cover selects the book instead of opening it, and the delete bar
        // becomes shown and enabled.
        menu(main, R.id.menu_edit);
        shadowOf(Looper.getMainLooper()).idle();
        cover(main, NEWER).findViewById(R.id.cover_interaction_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View deleteBar = main.findViewById(R.id.btn_book_delete);
        assertTrue(deleteBar.isShown() && deleteBar.isEnabled());

        deleteBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rightBtn closes the confirmation without deleting, so both books are still stored.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.rightBtn).performClick();
        assertEquals(2, HistoryBookManager.getInstance().getHistoryBooks().size());

        deleteBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // leftBtn confirms the delete. The test then waits until the content directory has been
        // removed before checking the shelf, the database and the files.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.leftBtn).performClick();
        waitFor(() -> !content.getParentFile().exists());
        assertEquals(Arrays.asList(OLDER), StartApp.shelfBooks(shelf(main)));
        assertEquals(1, HistoryBookManager.getInstance().getHistoryBooks().size());
        assertFalse(info.exists());
        assertFalse(content.getParentFile().exists());
        // After a confirmed delete the screen leaves edit mode and hides the bar.
        assertFalse(deleteBar.isShown());

        // after the delete a long press enters edit mode again
        assertTrue(cover(main, OLDER).findViewById(R.id.cover_interaction_layer).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deleteBar.isShown());
    }

    @Test
    public void bookWithNewerChapterOnTheServerGetsTheUpdateMark() throws Exception {
        final GuGuMainActivity main = openMain();
        // The mark appears only after the update check's answer reaches the looper, so the test
        // polls for it.
        waitFor(() -> cover(main, OLDER).findViewById(R.id.show_update_image).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cover(main, OLDER).findViewById(R.id.show_update_image).getVisibility());
        assertEquals(View.GONE, cover(main, NEWER).findViewById(R.id.show_update_image).getVisibility());
        // StandInServer records each request as method, then host and path without the scheme.
        // Only 100001 is asked about.
        String check = "GET api.reader.example/interface/book/getbookupdateinfo.ajax?bookids=100001";
        // Exactly one check is made on the first show.
        assertEquals(1, server.requests().stream().filter(check::equals).count());
        main.selectTab(1);
        main.selectTab(0); // shown again: asked again
        // Leaving tab 0 and returning sends a second check.
        waitFor(() -> server.requests().stream().filter(check::equals).count() == 2);
        assertEquals(2, server.requests().stream().filter(check::equals).count());

        // a book removed while the check is on its way is passed over
        main.selectTab(1);
        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 10000;
        // This loop only sleeps and never idles the looper, so the third check can be sent while
        // its answer is held back from the UI.
        while (server.requests().stream().filter(check::equals).count() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Extra time for the server to answer while the looper is still not run.
        Thread.sleep(500);
        // OLDER is deleted before the held-back answer is delivered.
        HistoryBookManager.getInstance().deleteBook(HistoryBookManager.getInstance().getBookById("100001"));
        // Ten rounds of sleep and idle deliver the pending answer.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still one book: the late answer for the deleted book did not store it again.
        assertEquals(1, HistoryBookManager.getInstance().getHistoryBooks().size());
    }

    @Test
    public void menuEntriesOpenMineSearchAndTheLastAudioBook() throws Exception {
        GuGuMainActivity main = openMain();
        View more = main.findViewById(R.id.menu_more);
        // The more button's action follows its tag: "mine" starts MineActivity and "search" starts
        // SearchActivity.
        more.setTag("mine");
        more.performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        more.setTag("search");
        more.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Saved with read type "2" through saveAudioBook, so menu_audio finds it as the last audio
        // book.
        GuGuBook audio = new GuGuBook();
        audio.setContentID("100001");
        audio.setContentName(OLDER);
        audio.setReadType("2");
        HistoryBookManager.getInstance().saveAudioBook(audio);
        // menu_audio reopens that book in the reader with isListen set to true.
        main.findViewById(R.id.menu_audio).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GuGuBookReadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("100001", started.getStringExtra("contentID"));
        assertTrue(started.getBooleanExtra("isListen", false));
    }
}
