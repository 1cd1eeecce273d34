/*
 * Loads a book's audio chapters, its audio chapter count and its text chapter catalog from the
 * local database managers, starting a new background thread for each call. Each result goes back
 * through the BookAudioChapterCallBack passed to that call. Every request follows the same order:
 * onStart, the query, then the matching result method followed by onFinish, both posted through
 * Dispatch with zero delay after the query returns.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.ggread.db.db_manager.AudioCatalogManager;
import com.iflytek.ggread.db.db_manager.ChapterCatalogManager;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.util.handler.Dispatch;

import java.util.List;

public class AudioCatalogModel {
	/**
	 * A shared singleton used only by the two audio queries; the chapter catalog queries go to
	 * ChapterCatalogManager instead.
	 */
	AudioCatalogManager manager = AudioCatalogManager.getInstance(); 

	public void getAudioByBookId(final String bookId,final BookAudioChapterCallBack callback) {
		// onStart runs on the caller's thread before the worker starts, so it always comes before
		// the result callbacks.
		callback.onStart();
		new Thread() {
			public void run() {
				final List<BookAudioChapter> chapters = manager.getAudioCatalogByBookId(bookId);
				
				Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
					
					@Override
					public void run() {
						// The list from the worker is passed on as it is, and onFinish always
						// follows the result method inside the same posted Runnable.
						callback.onBookAudioChapter(chapters);
		                 callback.onFinish();
					}
				}, 0); 
				
			}
		}.start();
	}
	
	public void getBookCatalogCounts(final String bookId, final BookAudioChapterCallBack callback){
		new Thread(){
			@Override
			public void run() {
				// Unlike getAudioByBookId, onStart here is invoked from the worker thread, not
				// from the caller's thread.
				callback.onStart();
				final int audioCatalogCount = manager.getBookCatalogCounts(bookId);

				Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
					
					@Override
					public void run() {
						callback.onAudioChapterCount(audioCatalogCount);
						callback.onFinish();
					}
				}, 0);
			}
		}.start();
	}


	public void getChapteCatalogByBookId(final String bookId,final BookAudioChapterCallBack callback){
		callback.onStart();
		new Thread(){
			@Override
			public void run() {
				// Uses the fixed index "0", giving the same query as
				// getChapteCatalogByBookIdAndIndex(bookId, "0"), except that onStart is called
				// before the thread starts.
				final List<Chapter> chapterCatalogs = ChapterCatalogManager.getInstance().getCatalogByBookId(bookId,"0");
				Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
					@Override
					public void run() {
						callback.onChapterCatalog(chapterCatalogs);
		                 callback.onFinish();
					}
				}, 0);
				
			}
			
		}.start();
	}

	public void getChapteCatalogByBookIdAndIndex(final String bookId,final String index,final BookAudioChapterCallBack callback){
		new Thread(){
			@Override
			public void run() {
				callback.onStart();
				final List<Chapter> chapterCatalogs = ChapterCatalogManager.getInstance().getCatalogByBookId(bookId,index);
				Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
					@Override
					public void run() {
						callback.onChapterCatalog(chapterCatalogs);
						callback.onFinish();
					}
				}, 0);

			}

		}.start();
	}

	public interface BookAudioChapterCallBack {
		void onBookAudioChapter(List<BookAudioChapter> chapters);
		
		//获取书籍目录
		void onChapterCatalog(List<Chapter> chapters);

	    void onAudioChapterCount(int chapterCount);

		///获取书籍目录的章节数
		void onChapterCount(int chapterCount);

		void onStart();
		
		void onFinish();
	}

}
