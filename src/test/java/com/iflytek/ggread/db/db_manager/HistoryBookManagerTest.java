/*
 * One test round-trips a GuGuBook through the HistoryBookManager singleton. It saves the book,
 * reads it back by id with its name, chapter and finish flag intact, checks that it exists and
 * that it is the only history entry, then deletes it and expects both lookups to come back empty.
 */
package com.iflytek.ggread.db.db_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.ggread.mvp.bean.GuGuBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryBookManagerTest {

    @Test
    public void storesFindsAndDeletesShelfBook() {
        HistoryBookManager manager = HistoryBookManager.getInstance();
        GuGuBook book = new GuGuBook();
        book.setContentID("b1");
        book.setContentName("三体");
        book.setChapterIndex(7);
        book.setFinish(false);
        assertTrue(manager.saveHistoryBook(book));

        GuGuBook found = manager.getBookById("b1");
        assertEquals("三体", found.getContentName());
        assertEquals(7, found.getChapterIndex());
        assertFalse(found.isFinish());
        assertTrue(manager.gueryBookIsExist(found));
        // Only one book has been saved, so the history list must hold exactly one entry.
        assertEquals(1, manager.getHistoryBooks().size());

        manager.deleteBook(found);
        assertNull(manager.getBookById("b1"));
        // After the delete, both the lookup by id and the full list must come back empty.
        assertTrue(manager.getAllHistoryBooks().isEmpty());
    }
}
