/*
 * Reads and writes per-book XML info files in the download info directory and turns each into a
 * GuGuBook. loadShelfBooks scans the directory on a new thread, skips temp copies, parses each
 * file through readBook and hands the list back through a listener; getBook reads one file by id
 * and saveBook writes one. readBook flattens the XML into a tag-to-text map, then text and number
 * turn missing, "null" or malformed values into "" or 0. getInstance hands out one shared
 * instance, but it holds no state of its own.
 */
package com.iflytek.ggread.mvp.model;

import android.util.Xml;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.util.handler.Dispatch;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy shelf: one info file per book, downloadinfos/<contentID>.info, holding GuGuBook.toXml().
 * The splash moves these books into the database once; addNewBookItem still reads and writes them.
 */
public class BookShelfModel {

    /**
     * Created lazily by getInstance; the class has no other fields, so sharing the instance shares
     * no data.
     */
    private static BookShelfModel instance;

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized BookShelfModel getInstance() {
        if (instance == null) {
            instance = new BookShelfModel();
        }
        return instance;
    }

    /**
     * Reads every info file on a worker thread; the listener is called on the UI thread.
     */
    public void loadShelfBooks(final OnLoadBooksListener listener) {
        // onStart runs on the caller's thread before the worker starts, unlike the other three
        // callbacks.
        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                List<GuGuBook> books = null;
                Exception error = null;
                try {
                    books = new ArrayList<GuGuBook>();
                    // listFiles returns null when the directory is missing or cannot be listed;
                    // that is treated as an empty shelf, not as a failure.
                    File[] files = new File(ConstantConfigs.K_DOWNLOADINFO_PATH
                            + ConstantConfigs.K_DOWNLOAD_INFO_PATH).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // "<id>_temp.info" is the half-written copy SystemInfo.updateSerialBookItemInfo makes.
                            String name = file.getName();
                            if (name.endsWith(ConstantConfigs.K_DOWNLOAD_INFOEXT) && !name.endsWith("_temp"
                                    + ConstantConfigs.K_DOWNLOAD_INFOEXT)) {
                                // A file that readBook cannot parse, or that lacks contentID,
                                // comes back null and is left out silently, so one bad file does
                                // not fail the whole load.
                                GuGuBook book = readBook(file);
                                if (book != null) {
                                    books.add(book);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // readBook catches its own errors, so only a failure outside it lands here;
                    // the books gathered so far are then dropped, because onFailure is called
                    // instead of onSuccess.
                    error = e;
                }
                // Final copies let the UI-thread runnable capture the outcome of the scan.
                final List<GuGuBook> result = books;
                final Exception failure = error;
                // The zero delay only moves the callbacks onto the UI thread's queue.
                Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onFailure(failure);
                        } else {
                            listener.onSuccess(result);
                        }
                        // onComplete follows either outcome, always after onSuccess or onFailure.
                        listener.onComplete();
                    }
                }, 0);
            }
        }.start();
    }

    /**
     * Writes the book's info file at infoPath; false when it cannot be written.
     */
    public boolean saveBook(GuGuBook book, String infoPath) {
        File file = new File(infoPath);
        // Creates the info directory on the first save; the result of mkdirs is ignored, so a
        // failure shows up as the IOException from opening the stream.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is replaced, not appended to, and encoded in UTF-8, the charset readBook
            // parses with.
            out.write(book.toXml().getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The book of this id's info file, or null when there is none or it cannot be read.
     */
    public GuGuBook getBook(String contentID) {
        // Built the same way loadShelfBooks names the files it accepts: the info directory, then
        // contentID plus the info extension.
        File file = new File(ConstantConfigs.K_DOWNLOADINFO_PATH + ConstantConfigs.K_DOWNLOAD_INFO_PATH,
                contentID + ConstantConfigs.K_DOWNLOAD_INFOEXT);
        // A missing file gives null without touching the parser.
        return file.exists() ? readBook(file) : null;
    }

    private GuGuBook readBook(File file) {
        // Tag names are flattened: nesting is ignored, and a repeated tag keeps only its last
        // occurrence's text, because each START_TAG resets it to "".
        Map<String, String> tags = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    tags.put(tag, "");
                } else if (type == XmlPullParser.TEXT && tag != null) {
                    // Text is appended, so everything seen between a start tag and the next end
                    // tag is kept.
                    tags.put(tag, tags.get(tag) + parser.getText());
                } else if (type == XmlPullParser.END_TAG) {
                    // Clearing tag keeps the whitespace after a closing tag from being added to
                    // the tag just closed.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // Any parse or I/O error makes the whole book unreadable; null is returned, and
            // finally still closes the stream.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // contentID is the only required tag; every other missing tag falls back to "" or 0.
        if (!tags.containsKey("contentID")) {
            return null;
        }
        GuGuBook book = new GuGuBook();
        book.setContentURL(text(tags, "contentURL"));
        book.setCoverURL(text(tags, "coverURL"));
        book.setFileName(text(tags, "fileName"));
        book.setContentID(text(tags, "contentID"));
        book.setContentName(text(tags, "contentName"));
        // Integer fields go through number, so "", "null" or non-numeric text becomes 0 before the
        // cast.
        book.setContentType((int) number(tags, "contentType"));
        book.reSetItemType((int) number(tags, "itemType"));
        book.setContentDescription(text(tags, "contentDescription"));
        book.setChapterIndex((int) number(tags, "chapterIndex"));
        book.setChapterName(text(tags, "chapterName"));
        book.setChapterListSize((int) number(tags, "chapterListSize"));
        book.setWriterID(text(tags, "writerID"));
        book.setWriterName(text(tags, "writerName"));
        book.setWriterDescription(text(tags, "writerDescription"));
        book.setDownloadState((int) number(tags, "downloadState"));
        // The two lengths are kept as long; only the other numeric fields are cast to int.
        book.setContentTotalLen(number(tags, "contentTotalLen"));
        book.setContentCurrentLen(number(tags, "contentCurrentLen"));
        book.setTransactionID(text(tags, "transactionID"));
        book.setDownloadTime(text(tags, "downloadTime"));
        // The offset is read from the tag "bookmarkpos".
        book.setBookmarkOffset((int) number(tags, "bookmarkpos"));
        book.setFeeChapterIndex((int) number(tags, "feeChapterIndex"));
        // parseBoolean is true only for "true" in any case; a missing tag (null) or "null" gives
        // false.
        book.setSerial(Boolean.parseBoolean(tags.get("isSerial")));
        book.setToShowUpdateStauts(Boolean.parseBoolean(tags.get("isToShowUpdateStauts")));
        book.setFinish(Boolean.parseBoolean(tags.get("isFinish")));
        book.setReadToFinalPage(Boolean.parseBoolean(tags.get("isReadToFinalPage")));
        book.setOrdered(Boolean.parseBoolean(tags.get("isOrdered")));
        book.setLatestChapterIndex((int) number(tags, "latestChapterIndex"));
        book.setLatestChapterName(text(tags, "latestChapterName"));
        book.setLatestUpdateInfo(text(tags, "latestUpdateInfo"));
        book.setListen(Boolean.parseBoolean(tags.get("isListenLastTime")));
        book.setBookSource((int) number(tags, "bookSource"));
        // The file holds no read type, shelf flag or TTS record: they stay unknown (null) for the
        // splash's migration to fill.
        book.setReadType(null);
        book.setShelfShow(null);
        book.setTtsRecord(null);
        return book;
    }

    /**
     * toXml writes a null field as "null".
     */
    private static String text(Map<String, String> tags, String tag) {
        // A missing tag and the literal "null" both map to "", so callers never get null back.
        String value = tags.get(tag);
        return value == null || "null".equals(value) ? "" : value;
    }

    /**
     * Trims before parsing, so " 42 " gives 42, while "abc" or "" gives 0.
     */
    private static long number(Map<String, String> tags, String tag) {
        try {
            return Long.parseLong(text(tags, tag).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Callbacks of loadShelfBooks: onStart on the caller's thread, then onSuccess or onFailure and
     * finally onComplete on the UI thread.
     */
    public interface OnLoadBooksListener {

        void onStart();

        void onSuccess(List<GuGuBook> books);

        void onFailure(Exception e);

        void onComplete();
    }
}
