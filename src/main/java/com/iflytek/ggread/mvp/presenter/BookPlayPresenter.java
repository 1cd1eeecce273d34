/*
 * Loads audio-book data for the play view through BookPlayModel and forwards each result. Each
 * request is bracketed by onAudioPrepare and onAudioReady with a code: 3 for the catalog and 1 for
 * single-chapter lookups. A catalog page is stamped with the book id, handed to the view, then
 * stored by saveChapters on a background thread. Lookups by audio id and by offset both end in
 * onAudioReturn, tagged "1" or "2". getAudioCatalogCount casts the view to IAudioCatalogView, so a
 * view without that interface throws ClassCastException there.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.db.db_manager.AudioCatalogManager;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.model.BookPlayModel;
import com.iflytek.ggread.mvp.view.IAudioCatalogView;
import com.iflytek.ggread.mvp.view.IBookPlayView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

import java.util.List;

public class BookPlayPresenter {
	IBookPlayView iBookPlayView;
	private BookPlayModel bookPlayModel;
	/**
	 * Fetched once per presenter and used from the background threads that saveChapters starts.
	 */
	AudioCatalogManager manager = AudioCatalogManager.getInstance();

	public BookPlayPresenter(IBookPlayView iBookPlayView) {
		this.iBookPlayView = iBookPlayView;
		bookPlayModel = new BookPlayModel();
	}


	public void getAudioCatalog(final String bookId,String pageNum,final String pageSize){
		bookPlayModel.getAudioCatalog(bookId,pageNum,pageSize, new ActionCallback<List<BookAudioChapter>>(){

			// A failed catalog load is not reported to the view here.
			@Override
			public void onFailure(IflyException e) {
			}

			@Override
			public void onStart() {
				super.onStart();
				iBookPlayView.onAudioPrepare(3);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				iBookPlayView.onAudioReady(3);
			}

			@Override
			public void onResponse(List<BookAudioChapter> result) {
				// Each chapter is stamped with bookId before the view or the store sees it, so the
				// saved rows are the ones deleteAudioCatalogByBookId later finds.
				for(BookAudioChapter chapter:result){
					chapter.setBookId(bookId);
				}
				iBookPlayView.onAudioCatalogResult(result);
				// Runs after the view has the list. Because each save first deletes the book's
				// stored catalog, loading page 2 leaves only page 2 stored.
				saveChapters(result,bookId);
			}
			
		});
	}
	
	
	public void getAudioChapterById(final String bookId,String audioId){
		// The model takes audioId before bookId, the reverse of this method's parameter order.
		bookPlayModel.getAudioChapterById(audioId, bookId, new ActionCallback<BookAudioChapter>(){

			@Override
			public void onFailure(IflyException e) {
				iBookPlayView.onLoadAudioUrlFailed(e);
			}

			@Override
			public void onStart() {
				super.onStart();
				iBookPlayView.onAudioPrepare(1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				iBookPlayView.onAudioReady(1);
			}

			@Override
			public void onRawResponse(String result) {
				super.onRawResponse(result);
				System.out.print("--------getAudioChapterById----------"+result);
			}

			@Override
			public void onResponse(BookAudioChapter result) {
				// "1" marks a lookup by audio id, as against "2" from getAudioChapterByOffset.
				iBookPlayView.onAudioReturn("1",result); 
			}
			
		});
		
	}
	
	public void getAudioChapterByOffset(String index,final String bookId){
		bookPlayModel.getAudioChapterByOffset(index, bookId, new ActionCallback<BookAudioChapter>(){
			@Override
			public void onStart() {
				super.onStart();
				iBookPlayView.onAudioPrepare(1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				iBookPlayView.onAudioReady(1);
			}
			
			@Override
			public void onFailure(IflyException e) {
				iBookPlayView.onLoadAudioUrlFailed(e);
			}

			@Override
			public void onResponse(BookAudioChapter result) {
				// Only this path stamps bookId on the returned chapter; getAudioChapterById passes
				// its result on unchanged.
				result.setBookId(bookId);
				iBookPlayView.onAudioReturn("2",result); 
			}
			
			
		});
	}
	
	/**
	 * Counts the locally stored audio chapters of the book off the UI thread; the view, also an
	 * IAudioCatalogView, gets the count on the UI thread.
	 */
	public void getAudioCatalogCount(String bookId) {
		new AudioCatalogPresenter((IAudioCatalogView) iBookPlayView).getBookCatalogCounts(bookId);
	}

	/**
	 * Runs on a new thread each call. The delete comes before the save, so the stored catalog for
	 * bookId is replaced rather than appended to; overlapping calls take turns.
	 */
	public void saveChapters(final List<BookAudioChapter> chapters,final String bookId){
		new Thread(){
			public void run() {
				// The lock is the AudioCatalogManager class object, so saves from every
				// BookPlayPresenter instance take turns, not only those of one instance.
				synchronized (AudioCatalogManager.class) {
					manager.deleteAudioCatalogByBookId(bookId);
					manager.saveAudioCatalog(chapters);
				}
			};
		}.start();
	}

	
	
	

}
