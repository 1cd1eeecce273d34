/*
 * Keeps reading-history books in the GuGuBook table. Lookups and deletes go through LitePal, while
 * inserts and updates use raw SQLiteDatabase transactions. Rows whose shelfshow is "1" are books
 * shown on the shelf, and rows with "0" hold the audio-book record. saveAudioBook inserts that
 * record only when none is found and otherwise overwrites it in place through update. initGuGuBook
 * maps a cursor row to a bean for both raw-SQL queries; saveHistoryBook and update write the same
 * columns it reads apart from id, so a new column must be added to all three. deleteBook asks
 * getLastAudioBook whether a book's cached catalogs may be dropped.
 */
package com.iflytek.ggread.db.db_manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.lab.util.Logging;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

/**
 * 历史阅读记录数据管理类
 *
 */
public class HistoryBookManager
{
    private static final String TAG = "SQLite";
    private static HistoryBookManager historyBookManager;

    /**
     * Returns the shared instance, creating it on the first call; the class has no per-instance
     * fields, so every instance behaves the same.
     */
    public static HistoryBookManager getInstance() {
        if (historyBookManager == null) {
            historyBookManager = new HistoryBookManager();
        }
        return historyBookManager;
    }

    /**
     * Builds a GuGuBook from the cursor's current row only. The caller must already have
     * positioned the cursor and is the one that closes it. Each column name here must match a
     * ContentValues key written by saveHistoryBook and update, including the spelling
     * toshowupdatestauts.
     */
    private GuGuBook initGuGuBook(Cursor book) {
        GuGuBook guguBook = new GuGuBook();
        int id = book.getInt(book.getColumnIndex("id"));
        long nextReadTime = book.getLong(book.getColumnIndex("nextreadtime"));
        String contentURL = book.getString(book.getColumnIndex("contenturl"));
        String coverURL = book.getString(book.getColumnIndex("coverurl"));
        String fileName = book.getString(book.getColumnIndex("filename"));
        String contentID = book.getString(book.getColumnIndex("contentid"));
        String contentName = book.getString(book.getColumnIndex("contentname"));
        String contentDescription = book.getString(book.getColumnIndex("contentdescription"));
        String chapterName = book.getString(book.getColumnIndex("chaptername"));
        String writerID = book.getString(book.getColumnIndex("writerid"));
        String writerName = book.getString(book.getColumnIndex("writername"));
        String writerDescription = book.getString(book.getColumnIndex("writerdescription"));
        String transactionID = book.getString(book.getColumnIndex("transactionid"));
        String downloadTime = book.getString(book.getColumnIndex("downloadtime"));
        String readType = book.getString(book.getColumnIndex("readtype"));
        String latestUpdateInfo = book.getString(book.getColumnIndex("latestupdateinfo"));
        String ttsRecord = book.getString(book.getColumnIndex("ttsrecord"));
        String shelfShow = book.getString(book.getColumnIndex("shelfshow"));
        String latestChapterName = book.getString(book.getColumnIndex("latestchaptername"));
        int contentType = book.getInt(book.getColumnIndex("contenttype"));
        int itemType = book.getInt(book.getColumnIndex("itemtype"));
        int chapterIndex = book.getInt(book.getColumnIndex("chapterindex"));
        int feeChapterIndex = book.getInt(book.getColumnIndex("feechapterindex"));
        int chapterListSize = book.getInt(book.getColumnIndex("chapterlistsize"));
        int downloadState = book.getInt(book.getColumnIndex("downloadstate"));
        long contentTotalLen = book.getLong(book.getColumnIndex("contenttotallen"));
        long contentCurrentLen = book.getLong(book.getColumnIndex("contentcurrentlen"));
        int bookmarkOffset = book.getInt(book.getColumnIndex("bookmarkoffset"));
        // Boolean columns hold integers and any nonzero value reads as true, e.g. 1 gives true and
        // 0 gives false, matching how the write methods store them.
        boolean serial = book.getInt(book.getColumnIndex("serial")) == 0 ? false : true;
        boolean toShowUpdateStatus = book.getInt(book.getColumnIndex("toshowupdatestauts")) == 0 ? false : true;
        boolean finish = book.getInt(book.getColumnIndex("finish")) == 0 ? false : true;
        boolean ordered = book.getInt(book.getColumnIndex("ordered")) == 0 ? false : true;
        boolean readToFinalPage = book.getInt(book.getColumnIndex("readtofinalpage")) == 0 ? false : true;
        int latestAudioChapterIndex = book.getInt(book.getColumnIndex("latestaudiochapterindex"));
        boolean ttsOrAudio = book.getInt(book.getColumnIndex("ttsoraudio")) == 0 ? false : true;
        boolean listen = book.getInt(book.getColumnIndex("listen")) == 0 ? false : true;
        int latestChapterIndex = book.getInt(book.getColumnIndex("latestchapterindex"));
        int bookSource = book.getInt(book.getColumnIndex("booksource"));
        // The row id is what update and saveAudioBook use to address this row later, so it must be
        // copied into the bean.
        guguBook.setId(id);
        guguBook.setNextReadTime(nextReadTime);
        guguBook.setContentURL(contentURL);
        guguBook.setCoverURL(coverURL);
        guguBook.setFileName(fileName);
        guguBook.setContentID(contentID);
        guguBook.setContentName(contentName);
        guguBook.setContentDescription(contentDescription);
        guguBook.setChapterName(chapterName);
        guguBook.setWriterID(writerID);
        guguBook.setWriterName(writerName);
        guguBook.setWriterDescription(writerDescription);
        guguBook.setTransactionID(transactionID);
        guguBook.setDownloadTime(downloadTime);
        guguBook.setReadType(readType);
        guguBook.setLatestUpdateInfo(latestUpdateInfo);
        guguBook.setTtsRecord(ttsRecord);
        guguBook.setShelfShow(shelfShow);
        guguBook.setLatestChapterName(latestChapterName);
        guguBook.setContentType(contentType);
        guguBook.setItemType(itemType);
        guguBook.setChapterIndex(chapterIndex);
        guguBook.setFeeChapterIndex(feeChapterIndex);
        guguBook.setChapterListSize(chapterListSize);
        guguBook.setDownloadState(downloadState);
        guguBook.setContentTotalLen(contentTotalLen);
        guguBook.setContentCurrentLen(contentCurrentLen);
        guguBook.setBookmarkOffset(bookmarkOffset);
        guguBook.setSerial(serial);
        guguBook.setToShowUpdateStauts(toShowUpdateStatus);
        guguBook.setFinish(finish);
        guguBook.setOrdered(ordered);
        guguBook.setReadToFinalPage(readToFinalPage);
        guguBook.setLatestAudioChapterIndex(latestAudioChapterIndex);
        guguBook.setTtsOrAudio(ttsOrAudio);
        guguBook.setListen(listen);
        guguBook.setLatestChapterIndex(latestChapterIndex);
        guguBook.setBookSource(bookSource);
        return guguBook;
    }


    /**
     * 删除阅读列表里的一本书籍
     *
     * @param book 书籍对象
     */
    public void deleteBook(GuGuBook book) {
        // A null book is ignored entirely.
        if (book != null) {
            //如果这本书在书架
            if ("1".equals(book.getShelfShow())) {
                // Only shelf rows are removed, and by row id, so book.getId() must come from a row
                // read back from the table; a book whose shelfShow is "0", the audio record, is
                // never deleted here.
                DataSupport.delete(GuGuBook.class, book.getId());
                Logging.d(TAG, "[DELETE] delete bookId(" + book.getContentID() + ") from shelf");
            }
            // Catalog caches are dropped only when an audio record exists and belongs to another
            // book. Deleting book A while the record is B clears A's caches. Deleting A while the
            // record is A keeps them, and with no record at all nothing is cleared.
            GuGuBook lastAudioBook = getLastAudioBook();
            if (lastAudioBook != null) {
                // book.getContentID() must not be null here, since equals is called on it.
                if (!(book.getContentID()).equals(lastAudioBook.getContentID())) {
                    AudioCatalogManager.getInstance().deleteAudioCatalogByBookId(book.getContentID());//删除指定bookID免费缓存的列表
                    ChapterCatalogManager.getInstance().deleteChapterCatalogByBookId(book.getContentID());//删除指定bookID免费章节列表缓存
                }
            }

        }
    }

    /**
     * 获取阅读列表里保存的所有的书籍
     *
     * @return
     */
    public List<GuGuBook> getAllHistoryBooks() {
        long timeStart = System.currentTimeMillis();
        // Reads every row, both shelf books and the audio record.
        Cursor cursor = DataSupport.findBySQL("select * from GuGuBook");
        List<GuGuBook> mHistoryList = new ArrayList<GuGuBook>();
        // moveToFirst is false for an empty result, so the loop is skipped and an empty list, not
        // null, is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                mHistoryList.add(initGuGuBook(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Logging.d(TAG, "[QUERY]  query shelf allBooks cost : "
                + (System.currentTimeMillis() - timeStart) + "ms");
        return mHistoryList;
    }

    /**
     * 根据Id查询某本书
     *
     * @param contentID 书籍Id
     * @return
     */
    public GuGuBook getBookById(String contentID) {
        // Only shelf rows match, so an audio record with the same contentID is not found. With
        // several matches the first found is returned; with none, null.
        List<GuGuBook> books = DataSupport.where("contentID = ? and shelfShow = ? ", contentID, "1").limit(1).find(GuGuBook.class);
        if (books != null) {
            if (books.size() >= 1) {
                return books.get(0);
            }
        }
        return null;
    }

    /**
     * 获取阅读列表里保存的书架上展示的书籍
     *
     * @return
     */
    public List<GuGuBook> getHistoryBooks() {
        long timeStart = System.currentTimeMillis();
        // The query has no ORDER BY, so rows come back in no guaranteed order and callers that
        // need an order must sort.
        Cursor cursor = DataSupport.findBySQL("select * from GuGuBook where shelfShow = 1");
        List<GuGuBook> mHistoryList = new ArrayList<GuGuBook>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GuGuBook guguBook = initGuGuBook(cursor);
                String isShowShelf = guguBook.getShelfShow();
                // getShelfShow cannot be null for these rows because the query already required
                // shelfShow = 1, which getString reads back as "1".
                if (isShowShelf.equals("1")) {//书架
                    mHistoryList.add(guguBook);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Logging.d(TAG, "[QUERY]  query shelf books cost : "
                + (System.currentTimeMillis() - timeStart) + "ms");
        return mHistoryList;
    }

    /**
     * 获取最近的阅读记录中的有声书(数据库不展示的是有声书,展示的都是电子书)
     *
     * @return
     */
    public GuGuBook getLastAudioBook() {
        // Sorts the shelfShow "0" rows by nextReadTime, newest first, then returns the final
        // element, which is the one with the smallest nextReadTime; e.g. times 300, 200 and 100
        // give the row at 100. When audio records are written only through saveAudioBook there is
        // at most one, so the order does not change the result. Returns null when no such row
        // exists.
        List<GuGuBook> audioBooks = DataSupport
                .order("nextReadTime desc").where("shelfShow = ?", "0").find(GuGuBook.class);
        if (audioBooks != null) {
            if (audioBooks.size() >= 1) {
                return audioBooks.get(audioBooks.size() - 1);
            }
        }
        return null;
    }

    /**
     * 查询书籍是否存在
     *
     * @param book 书籍
     * @return
     */
    public boolean gueryBookIsExist(GuGuBook book) {
        // Answers from the object's own LitePal state via isSaved rather than by querying the
        // table for its contentID; a null book gives false.
        if (book != null && book.isSaved()) {
            return true;
        }
        return false;
    }

    /**
     * 保存有声书,只能存一本最新的书籍
     * 这里的保存不是保存到阅读列表里，只要是为了判断最后一本有声书
     *
     * @param book
     */
    public void saveAudioBook(GuGuBook book) {
        // Sets the passed book's shelfShow to "0" as a side effect, so it never appears in shelf
        // queries. It then inserts the book when no audio record exists, or writes it over the
        // existing record's row, so repeated calls keep a single audio row.
        if (null != book) {
            GuGuBook audioBooks = getLastAudioBook();
            if (audioBooks == null) {
                book.setShelfShow("0");
                saveHistoryBook(book);
            } else {
                book.setShelfShow("0");
                update(book, audioBooks.getId());
            }
        }
    }

    /**
     * Inserts the book as a new row with every column except id, which SQLite assigns. Nothing
     * checks for an existing row with the same contentID, so each call adds a row. The passed
     * object's id is not updated. Returns true only when the insert produced a positive row id,
     * and false for a null book.
     */
    public boolean saveHistoryBook(GuGuBook book) {
        boolean issuccess = false;
        if (book != null) {
            long timeStart = System.currentTimeMillis();
            long id = 0;
            SQLiteDatabase mSQLiteDatabase = Connector
                    .getWritableDatabase();
            // If anything inside the try throws, the exception is printed and swallowed.
            // endTransaction then rolls back, because setTransactionSuccessful was never reached.
            mSQLiteDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("nextreadtime", book.getNextReadTime());
                values.put("contenturl", book.getContentURL());
                values.put("coverurl", book.getCoverURL());
                values.put("filename", book.getFileName());
                values.put("contentid", book.getContentID());
                values.put("contentname", book.getContentName());
                values.put("contentdescription", book.getContentDescription());
                values.put("chaptername", book.getChapterName());
                values.put("writerid", book.getWriterID());
                values.put("writername", book.getWriterName());
                values.put("writerdescription", book.getWriterDescription());
                values.put("transactionid", book.getTransactionID());
                values.put("downloadtime", book.getDownloadTime());
                values.put("readtype", book.getReadType());
                values.put("latestupdateinfo", book.getLatestUpdateInfo());
                values.put("ttsrecord", book.getTtsRecord());
                values.put("shelfshow", book.getShelfShow());
                values.put("latestchaptername", book.getLatestChapterName());
                values.put("contenttype", book.getContentType());
                values.put("itemtype", book.getItemType());
                values.put("chapterindex", book.getChapterIndex());
                values.put("feechapterindex", book.getFeeChapterIndex());
                values.put("chapterlistsize", book.getChapterListSize());
                values.put("downloadstate", book.getDownloadState());
                values.put("contenttotallen", book.getContentTotalLen());
                values.put("contentcurrentlen", book.getContentCurrentLen());
                values.put("bookmarkoffset", book.getBookmarkOffset());
                // SQLite binds Boolean values as 1 or 0, which initGuGuBook's nonzero test reads
                // back correctly; toshowupdatestauts is converted to an int explicitly and ends up
                // stored the same way.
                values.put("serial", book.isSerial());
                values.put("toshowupdatestauts", book.isToShowUpdateStauts() ? 1 : 0);
                values.put("finish", book.isFinish());
                values.put("ordered", book.isOrdered());
                values.put("readtofinalpage", book.isReadToFinalPage());
                values.put("latestaudiochapterindex", book.getLatestAudioChapterIndex());
                values.put("ttsoraudio", book.isTtsOrAudio());
                values.put("listen", book.isListen());
                values.put("latestchapterindex", book.getLatestChapterIndex());
                values.put("booksource", book.getBookSource());
                // insert returns the new row id, which the success check below relies on.
                id = mSQLiteDatabase.insert("GuGuBook", null, values);
                mSQLiteDatabase.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mSQLiteDatabase.endTransaction();
            }
            Logging.d(TAG, "[SAVE]   add book to shelf cost : "
                    + (System.currentTimeMillis() - timeStart) + "ms");
            // insert returns -1 on failure; id stays 0 if an exception occurred before it
            issuccess = id > 0;
        }
        return issuccess;
    }


    /**
     * Overwrites every column except id of the row whose id equals the given id, ignoring the
     * book's own id; saveAudioBook passes the stored audio record's id so that the new book
     * replaces it. An id that matches no row changes nothing. Failures are printed but never
     * reported to the caller, which has no return value to check.
     */
    public void update(GuGuBook book, int id) {
        try {
            long timeStart = System.currentTimeMillis();
            SQLiteDatabase mSQLiteDatabase = Connector
                    .getWritableDatabase();
            mSQLiteDatabase.beginTransaction();
            try {

                ContentValues values = new ContentValues();
                values.put("nextreadtime", book.getNextReadTime());
                values.put("contenturl", book.getContentURL());
                values.put("coverurl", book.getCoverURL());
                values.put("filename", book.getFileName());
                values.put("contentid", book.getContentID());
                values.put("contentname", book.getContentName());
                values.put("contentdescription", book.getContentDescription());
                values.put("chaptername", book.getChapterName());
                values.put("writerid", book.getWriterID());
                values.put("writername", book.getWriterName());
                values.put("writerdescription", book.getWriterDescription());
                values.put("transactionid", book.getTransactionID());
                values.put("downloadtime", book.getDownloadTime());
                values.put("readtype", book.getReadType());
                values.put("latestupdateinfo", book.getLatestUpdateInfo());
                values.put("ttsrecord", book.getTtsRecord());
                values.put("shelfshow", book.getShelfShow());
                values.put("latestchaptername", book.getLatestChapterName());
                values.put("contenttype", book.getContentType());
                values.put("itemtype", book.getItemType());
                values.put("chapterindex", book.getChapterIndex());
                values.put("feechapterindex", book.getFeeChapterIndex());
                values.put("chapterlistsize", book.getChapterListSize());
                values.put("downloadstate", book.getDownloadState());
                values.put("contenttotallen", book.getContentTotalLen());
                values.put("contentcurrentlen", book.getContentCurrentLen());
                values.put("bookmarkoffset", book.getBookmarkOffset());
                values.put("serial", book.isSerial());
                values.put("toshowupdatestauts", book.isToShowUpdateStauts() ? 1 : 0);
                values.put("finish", book.isFinish());
                values.put("ordered", book.isOrdered());
                values.put("readtofinalpage", book.isReadToFinalPage());
                values.put("latestaudiochapterindex", book.getLatestAudioChapterIndex());
                values.put("ttsoraudio", book.isTtsOrAudio());
                values.put("listen", book.isListen());
                values.put("latestchapterindex", book.getLatestChapterIndex());
                values.put("booksource", book.getBookSource());
                // The where clause is built from the int id, e.g. id 7 gives "id = 7", so it needs
                // no bind arguments.
                mSQLiteDatabase.update("GuGuBook", values,
                        "id = " + id, null);
                mSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mSQLiteDatabase.endTransaction();
            }

            Logging.d(TAG, "[UPDATE] update book cost "
                    + (System.currentTimeMillis() - timeStart) + "ms");
        } catch (DataSupportException e) {
            e.printStackTrace();
        }
    }
}
