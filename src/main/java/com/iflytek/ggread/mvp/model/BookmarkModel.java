/*
 * Stores a book's bookmarks as one Java-serialized list per book and finds the ones that fall on a
 * shown page. Each change reads the whole list through loadBookmarks, edits it and writes it back
 * with save; nothing is cached, so the file is the only state. getBookmarks maps a page to a
 * character range of its chapter to filter the list.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.mvp.bean.Bookmark;
import com.iflytek.ggread.mvp.bean.Chapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.TraceLog;

/**
 * Bookmarks of a book, newest first, kept in the file bookmarkPath/<bookId>.mark.
 */
public class BookmarkModel {

    public void addBookmark(String bookId, Bookmark bookmark) {
        List<Bookmark> bookmarks = loadBookmarks(bookId);
        // Ids start from the current time in milliseconds and are bumped past every existing id,
        // so they stay unique within the book. Existing ids 1001 and 1000 with a clock of 1000
        // give 1002.
        bookmark.bookmarkID = System.currentTimeMillis();
        for (Bookmark b : bookmarks) {
            if (b.bookmarkID >= bookmark.bookmarkID) {
                bookmark.bookmarkID = b.bookmarkID + 1;
            }
        }
        bookmark.bookmarkTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date());
        // Inserting at the head keeps the list newest first.
        bookmarks.add(0, bookmark);
        save(bookId, bookmarks);
    }

    public void deleteBookmark(String bookId, long bookmarkID) {
        List<Bookmark> bookmarks = loadBookmarks(bookId);
        // Iterator.remove allows removal while iterating; every entry with that id goes, and an
        // unknown id rewrites the file unchanged.
        for (Iterator<Bookmark> it = bookmarks.iterator(); it.hasNext(); ) {
            if (it.next().bookmarkID == bookmarkID) {
                it.remove();
            }
        }
        save(bookId, bookmarks);
    }

    /** The chapter's bookmarks whose position falls on the page. */
    public List<Bookmark> getBookmarks(Chapter chapter, ReadTextPage page) {
        List<Bookmark> result = new ArrayList<Bookmark>();
        int start = 0;
        // The page's start is the text count of all earlier pages in the chapter, and the size
        // bound stops an index past the list from throwing. Pages of 500 and 480 characters and
        // page index 2 give start 980; a 470-character page then ends at 1450.
        for (int i = 0; i < page.getIndex() && i < chapter.getPages().size(); i++) {
            start += chapter.getPages().get(i).totalTextCount();
        }
        int end = start + page.totalTextCount();
        for (Bookmark b : loadBookmarks(chapter.getBookId())) {
            // The range is open at start and closed at end, so a bookmark at exactly 980 counts
            // for the previous page.
            if (b.chapterIndex == chapter.getChapterIndex() && b.position > start && b.position <= end) {
                result.add(b);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public List<Bookmark> loadBookmarks(String bookId) {
        File file = file(bookId);
        if (file.exists()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                // The cast is not checked at run time; the file is expected to hold what save
                // wrote.
                return (List<Bookmark>) in.readObject();
            } catch (Exception e) {
                TraceLog.printStackTrace(e);
            } finally {
                close(in);
            }
        }
        // An unreadable or corrupt file is logged and read as no bookmarks, so the next add or
        // delete overwrites it.
        return new ArrayList<Bookmark>();
    }

    private void save(String bookId, List<Bookmark> bookmarks) {
        File file = file(bookId);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // A fresh ArrayList copy is written, so the serialized form is an ArrayList whatever
            // list the caller passed.
            out.writeObject(new ArrayList<Bookmark>(bookmarks));
        } catch (Exception e) {
            // Failures are only logged; callers get no sign that the change was not saved.
            TraceLog.printStackTrace(e);
        } finally {
            close(out);
        }
    }

    private static File file(String bookId) {
        return new File(ConstantConfigs.bookmarkPath, bookId + ConstantConfigs.bookmarkExtName);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
