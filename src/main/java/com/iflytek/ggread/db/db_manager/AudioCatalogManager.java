/*
 * Reads and writes the BookAudioChapter table through LitePal, exposing one lazily created shared
 * instance. Single records go through the model's own save, update and delete, while whole
 * catalogs are inserted as raw ContentValues inside one transaction and read back through a raw
 * cursor keyed by lowercase column names. Each audio chapter covers a span of text chapters given
 * by its start and end text chapter indices, which find(String, int) uses to map a text chapter to
 * its audio chapter. Failures in bulk deletes, counts, bulk saves and updates are printed and
 * swallowed.
 */
package com.iflytek.ggread.db.db_manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.lab.util.Logging;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

public class AudioCatalogManager {
	private static final String TAG = "SQLite";
	private static AudioCatalogManager audioCatalogManager;

	private AudioCatalogManager() {}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static AudioCatalogManager getInstance() {
		if (audioCatalogManager == null)
			audioCatalogManager = new AudioCatalogManager();
		return audioCatalogManager;
	}

	/**
	 * Only objects LitePal has saved, and so hold a row id, are deleted; an unsaved or null object
	 * is ignored.
	 */
	public void deleteAudioCatalog(BookAudioChapter bookAudioChapter) {
		if (bookAudioChapter != null && bookAudioChapter.isSaved()) {
			bookAudioChapter.delete();
		}
	}

	/**
	 * Removes every audio chapter of the book and logs how long it took; an exception is printed
	 * and the method returns normally.
	 */
	public void deleteAudioCatalogByBookId(String bookId) {
		try {
			long l = System.currentTimeMillis();
			DataSupport.deleteAll(BookAudioChapter.class, "bookId = ?", new String[] { bookId });
			Logging.d("SQLite", "[DELETE] delete audio catalog cost:" + (System.currentTimeMillis() - l) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one row has this exact book and chapter id pair.
	 */
	public boolean exist(String bookId, String chapterId) {
		boolean i = false;
		if (DataSupport.where("bookId = ? and chapterId = ?", new String[] { bookId, chapterId }).count(BookAudioChapter.class) > 0)
			i = true;
		return i;
	}

	/**
	 * chapterId here is a text chapter index matched against each row's inclusive span: with rows
	 * spanning 0–4 and 5–9, index 6 selects the second row and index 12 gives null. Only the first
	 * match is fetched.
	 */
	public BookAudioChapter find(String bookId, int chapterId) {
		BookAudioChapter bookAudioChapter = null;
		List<BookAudioChapter> list = DataSupport.where("bookId = ? and startTextChapterIndex <= ? and endTextChapterIndex >= ?",
				new String[] { bookId,""+chapterId,""+chapterId}).limit(1).find(BookAudioChapter.class);
		if (list != null && list.size() >= 1)
			bookAudioChapter = list.get(0);
		return bookAudioChapter;
	}

	/**
	 * Returns every row for the exact book and chapter id pair, as LitePal's find returns it.
	 */
	public List<BookAudioChapter> find(String bookId, String chapterId) {
		List<BookAudioChapter> list = DataSupport.where("bookId = ? and chapterId = ?",
				new String[] { bookId,chapterId}).find(BookAudioChapter.class);
		if(list==null){
			list = null;
		}
		return list;
	}

	/**
	 * Reads columns by their lowercase names through a raw cursor, closed once read; an empty
	 * result gives an empty list.
	 */
	public List<BookAudioChapter> getAudioCatalogByBookId(String bookId) {
		// Elapsed time from here is logged once the cursor is closed.
		long l = System.currentTimeMillis();
		Cursor cursor = DataSupport.findBySQL("select * from BookAudioChapter where bookId = ?", new String[] { bookId });
		List<BookAudioChapter> arrayList = new ArrayList<BookAudioChapter>();
		if (cursor != null && cursor.moveToFirst())
			do {
				// These keys match the ones saveAudioCatalog(List) writes, plus the id SQLite
				// assigned on insert.
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String chapterId = cursor.getString(cursor.getColumnIndex("chapterid"));
				String bookId1 = cursor.getString(cursor.getColumnIndex("bookid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String audioUrl = cursor.getString(cursor.getColumnIndex("audiourl"));
				String lrcUrl = cursor.getString(cursor.getColumnIndex("lrcurl"));
				String duration = cursor.getString(cursor.getColumnIndex("duration"));
				String size = cursor.getString(cursor.getColumnIndex("size"));
				String startTextChapterOffset = cursor.getString(cursor.getColumnIndex("starttextchapteroffset"));
				String endTextChapterOffset = cursor.getString(cursor.getColumnIndex("endtextchapteroffset"));
				int startTextChapterIndex = cursor.getInt(cursor.getColumnIndex("starttextchapterindex"));
				int endTextChapterIndex = cursor.getInt(cursor.getColumnIndex("endtextchapterindex"));
				BookAudioChapter bookAudioChapter = new BookAudioChapter();
				bookAudioChapter.setId(id);
				bookAudioChapter.setChapterId(chapterId);
				bookAudioChapter.setBookId(bookId1);
				bookAudioChapter.setName(name);
				bookAudioChapter.setAudioUrl(audioUrl);
				bookAudioChapter.setLrcUrl(lrcUrl);
				bookAudioChapter.setDuration(duration);
				bookAudioChapter.setSize(size);
				bookAudioChapter.setStartTextChapterOffset(startTextChapterOffset);
				bookAudioChapter.setEndTextChapterOffset(endTextChapterOffset);
				bookAudioChapter.setStartTextChapterIndex(startTextChapterIndex);
				bookAudioChapter.setEndTextChapterIndex(endTextChapterIndex);
				arrayList.add(bookAudioChapter);
			} while (cursor.moveToNext());
		if (cursor != null)
			cursor.close();
		Logging.d("SQLite", "[QUERY]  read audio catalog from sqlite cost : " + (System.currentTimeMillis() - l) + "ms");
		return arrayList;
	}

	/**
	 * At most one row is fetched for the pair, so the element taken is that row; null when nothing
	 * matches.
	 */
	public BookAudioChapter getAudioCatalogById(String bookId, String chapterId) {
		BookAudioChapter bookAudioChapter = null;
		List<BookAudioChapter> list = DataSupport.where("bookId = ? and chapterId = ?",
				new String[] { bookId,chapterId}).limit(1).find(BookAudioChapter.class);
		if(list != null && !list.isEmpty()){
			bookAudioChapter = list.get(list.size()-1);
		}
		return bookAudioChapter;
	}

	/**
	 * Number of audio chapters stored for the book, or 0 if the count throws.
	 */
	public int getBookCatalogCounts(String bookId) {
		int i = 0;
		try {
			i = (int) DataSupport.where("bookId = ?", bookId).count(BookAudioChapter.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Answers from the object's LitePal saved state without querying the table; null gives false.
	 */
	public boolean queryAudioCatalogIsExist(BookAudioChapter bookAudioChapter) {
		boolean bool = false;
		if (bookAudioChapter != null && bookAudioChapter.isSaved())
			bool = true;
		return bool;
	}

	public void saveAudioCatalog(BookAudioChapter bookAudioChapter) {
		if (bookAudioChapter != null)
			bookAudioChapter.save();
	}

	/**
	 * Inserts every chapter inside one transaction: any exception skips setTransactionSuccessful,
	 * so endTransaction rolls back all rows written so far, and with 100 chapters and a failure at
	 * the 50th none are kept. No id is put, so SQLite assigns row ids and the passed objects do
	 * not receive them. A null list does nothing.
	 */
	public void saveAudioCatalog(List<BookAudioChapter> chapters) {
		if (chapters != null) {
			long l = System.currentTimeMillis();
			SQLiteDatabase sqLiteDatabase = Connector.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			try {
				for (BookAudioChapter bookAudioChapter : chapters) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("chapterid", bookAudioChapter.getChapterId());
					contentValues.put("bookid", bookAudioChapter.getBookId());
					contentValues.put("name", bookAudioChapter.getName());
					contentValues.put("audiourl", bookAudioChapter.getAudioUrl());
					contentValues.put("lrcurl", bookAudioChapter.getLrcUrl());
					contentValues.put("duration", bookAudioChapter.getDuration());
					contentValues.put("size", bookAudioChapter.getSize());
					contentValues.put("starttextchapterindex", Integer.valueOf(bookAudioChapter.getStartTextChapterIndex()));
					contentValues.put("endtextchapterindex", Integer.valueOf(bookAudioChapter.getEndTextChapterIndex()));
					contentValues.put("starttextchapteroffset", bookAudioChapter.getStartTextChapterOffset());
					contentValues.put("endtextchapteroffset", bookAudioChapter.getEndTextChapterOffset());
					sqLiteDatabase.insert("BookAudioChapter", null, contentValues);
				}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
			}
			Logging.d("SQLite", "[SAVE]   save audio catalog cost : " + (System.currentTimeMillis() - l) + "ms");
		}
	}

	/**
	 * id is the row id that LitePal updates with the object's changed fields.
	 */
	public void updateAudioCatalog(BookAudioChapter bookAudioChapter, int id) {
		// A DataSupportException is printed and swallowed, so the caller cannot tell whether the
		// row changed.
		try {
			bookAudioChapter.update(id);
		} catch (DataSupportException dataSupportException) {
			dataSupportException.printStackTrace();
		}
	}
}
