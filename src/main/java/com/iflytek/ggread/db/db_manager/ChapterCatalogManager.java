/*
 * Stores the text chapter catalog of books in the Chapter table through LitePal, exposing a lazily
 * created shared instance. Whole catalogs are bulk inserted in one transaction with empty content,
 * then read back per book as the chapters whose index exceeds a given value, either through
 * LitePal or through a raw cursor that turns stored flags back into booleans. Single chapters are
 * saved, updated or deleted through the model itself, and most failures are printed and swallowed.
 */
package com.iflytek.ggread.db.db_manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.util.Logging;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class ChapterCatalogManager {
	private static final String TAG = "SQLite";
	private static ChapterCatalogManager chapterCatalogManager;

	public static ChapterCatalogManager getInstance() {
		if (chapterCatalogManager == null)
			chapterCatalogManager = new ChapterCatalogManager();
		return chapterCatalogManager;
	}

	/**
	 * Matches on chapterIndex within the book, not on the row id; exceptions are printed and
	 * swallowed.
	 */
	public void deleteChapterById(String chapterIndex, String bookId) {
		try {
			DataSupport.deleteAll(Chapter.class, "chapterIndex = ? and bookId = ?", chapterIndex, bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unsaved or null chapters are ignored.
	 */
	public void deleteChapterCatalog(Chapter chapter) {
		if (chapter != null && chapter.isSaved())
			chapter.delete();
	}

	public void deleteChapterCatalogByBookId(String bookId) {
		try {
			Logging.d("SQLite", "[DELETE] delete book(" + bookId + ") text catalog");
			DataSupport.deleteAll(Chapter.class, "bookId = ?", bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getBookCatalogCounts(String bookId) {
		int i = 0;
		try {
			i = (int) DataSupport.where("bookId = ?", bookId).count(Chapter.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Chapters of the book whose chapterIndex is greater than chapterId, built through LitePal's
	 * own model mapping.
	 */
	public List<Chapter> getCatalogAndMinChapterId(String bookId, String chapterId) {
		return DataSupport
				.where("bookId = ? and chapterIndex > ?", new String[] { bookId, chapterId})
				.find(Chapter.class);
	}

	/**
	 * Same filter as getCatalogAndMinChapterId but mapped by hand, so chapterId "10" returns
	 * chapters indexed 11 onward; timing is logged after the cursor closes.
	 */
	public List<Chapter> getCatalogByBookId(String bookId, String chapterId) {
		long l = System.currentTimeMillis();
		Cursor cursor = DataSupport.findBySQL("select * from Chapter where bookId = ? and chapterIndex > ?",
						                new String[] { bookId,chapterId});
		List<Chapter> arrayList = new ArrayList<Chapter>();
		if (cursor != null && cursor.moveToFirst())
			do {
				 int id = cursor.getInt(cursor.getColumnIndex("id"));
				 int chapterIndex = cursor.getInt(cursor.getColumnIndex("chapterindex"));
				 String chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
				 String chapterContent = cursor.getString(cursor.getColumnIndex("chaptercontent"));
				 int chapterFree = cursor.getInt(cursor.getColumnIndex("chapterfree"));
				 String bookId1 = cursor.getString(cursor.getColumnIndex("bookid"));
				 int chapterOrder = cursor.getInt(cursor.getColumnIndex("chapterorder"));
				 Chapter chapter = new Chapter();
				 chapter.setId(id);
				 chapter.setChapterIndex(chapterIndex);
				 chapter.setBookId(bookId1);
				 chapter.setChapterName(chapterName);
				 chapter.setChapterContent(chapterContent);
				 // saveCatalogList stores these flags as 1 or 0, so any non-zero value reads as
				 // true.
				 if (chapterFree == 0) {
					 chapter.setChapterFree(false);
				 } else {
					 chapter.setChapterFree(true);
				 }
				 if (chapterOrder == 0) {
					 chapter.setChapterOrder(false);
				 } else {
					 chapter.setChapterOrder(true);
				 }
				 arrayList.add(chapter);
			} while (cursor.moveToNext());
		if (cursor != null) {
			cursor.close();
		}
		Logging.d("SQLite", "[QUERY]  read catalog from sqlite cost : " + (System.currentTimeMillis() - l) + "ms");
		return arrayList;
	}

	/**
	 * Returns null when the query throws and otherwise the list from find, so callers must handle
	 * both null and an empty result.
	 */
	public List<Chapter> getCatalogByBookIdAndChapterId(String bookId, String chapterId) {
		List<Chapter> list=null;
		try {
			list = DataSupport.where("bookId = ? and chapterIndex = ?",
					new String[] { bookId,chapterId}).find(Chapter.class);

		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}

	/**
	 * All inserts share one transaction, so an exception before setTransactionSuccessful rolls
	 * back every row of this batch. Content is written as an empty string, so chapter text is not
	 * kept by this path, and row ids are assigned by SQLite.
	 */
	public void saveCatalogList(List<Chapter> chapters) {
		if (chapters != null) {
			long l = System.currentTimeMillis();
			SQLiteDatabase sqLiteDatabase = Connector.getDatabase();
			sqLiteDatabase.beginTransaction();
			try {
				for (Chapter chapter : chapters) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("chapterindex", Integer.valueOf(chapter.getChapterIndex()));
					contentValues.put("chaptername", chapter.getChapterName());
					contentValues.put("chapterfree", Boolean.valueOf(chapter.isChapterFree()));
					contentValues.put("bookid", chapter.getBookId());
					contentValues.put("chapterorder", Boolean.valueOf(chapter.isChapterOrder()));
					contentValues.put("chapterContent", "");
					sqLiteDatabase.insert("Chapter", null, contentValues);
				}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
			}
			Logging.d("SQLite", "[SAVE]   save text catalog cost : " + (System.currentTimeMillis() - l) + "ms");
		}
	}

	/**
	 * Saves through LitePal; null is ignored and exceptions are printed and swallowed.
	 */
	public void saveChapterCatalog(Chapter chapter) {
		if (chapter != null)
			try {
				chapter.save();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Writes the chapter's changed fields to the row with this id; exceptions are printed and
	 * swallowed.
	 */
	public void updateById(Chapter chapter, int id) {
		try {
			chapter.update(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
