/*
 * Checks whether the books the view names have new chapters, writes any newer chapter indexes into
 * the local history store and tells the view. checkUpdate reads the id string from the view and
 * hands it to the book model, which answers through an ActionCallback; a failure goes to the view
 * with its exception. On a response, each returned book is compared with its history record by
 * read type. The view gets onCheckUpdateSuccess with the whole wrapper only when at least one
 * record moved forward; if nothing is newer, the view hears nothing.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.bean.BookUpdateInfo;
import com.iflytek.ggread.mvp.bean.BookUpdateInfoWrapper;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IBookCheckUpdateView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class BookCheckUpdatePresenter {

	/**
	 * Built in the constructor; each presenter owns one model for all of its checks.
	 */
	private BookModel model;

	IBookCheckUpdateView view;
	public BookCheckUpdatePresenter(IBookCheckUpdateView view) {
		this.view = view;
		model = new BookModel();
	}

	public void checkUpdate() {
		String bookIds = view.getBookIds();
		model.checkUpdate(bookIds, new ActionCallback<BookUpdateInfoWrapper>() {

			@Override
			public void onFailure(IflyException e) {
				view.onCheckUpdateFailed(e);
			}

			@Override
			public void onResponse(BookUpdateInfoWrapper wrapper) {
				// Set once any book has moved forward, and it alone decides whether the view is
				// told.
				boolean isNewUpdate = false;
				// The loop looks up each returned id in the history store. An id whose history
				// record was removed while the request ran is skipped.
				for(BookUpdateInfo info : wrapper.getBooks()){
					GuGuBook book = HistoryBookManager.getInstance().getBookById(info.getBookId());
					if (book == null) {
						continue;
					}
					// Read type "2" counts as updated when either index grew. Example: stored text
					// 10, audio 5; server text 10, audio 6, so this is an update.
					if("2".equals(book.getReadType())){ 
						if(book.getLatestChapterIndex() < info.getLatestChapterIndex() || book.getLatestAudioChapterIndex()<info.getLatestAudioChapterIndex()){
							isNewUpdate = true;
							// Both indexes are copied from the server, not only the one that grew,
							// and then the record is written back under its own id.
							book.setToShowUpdateStauts(true);
							book.setLatestChapterIndex(info.getLatestChapterIndex());
							book.setLatestAudioChapterIndex(info.getLatestAudioChapterIndex());
							HistoryBookManager.getInstance().update(book, book.getId());
						}
					}else if("1".equals(book.getReadType())){
						// Read type "1" looks only at the text chapter index; a larger audio index
						// alone changes nothing.
						if(book.getLatestChapterIndex() < info.getLatestChapterIndex() ){
							isNewUpdate = true;
							book.setToShowUpdateStauts(true);
							book.setLatestChapterIndex(info.getLatestChapterIndex());
							book.setLatestAudioChapterIndex(info.getLatestAudioChapterIndex());
							HistoryBookManager.getInstance().update(book, book.getId());
						}
					}else{
						// Any other read type, null included, looks only at the audio chapter
						// index.
						if(book.getLatestAudioChapterIndex() < info.getLatestAudioChapterIndex() ){
							isNewUpdate = true;
							book.setToShowUpdateStauts(true);
							book.setLatestChapterIndex(info.getLatestChapterIndex());
							book.setLatestAudioChapterIndex(info.getLatestAudioChapterIndex());
							HistoryBookManager.getInstance().update(book, book.getId());
						}
					}
				}
				
				// The wrapper may hold books that were skipped or unchanged; the view receives all
				// of them.
				if(isNewUpdate){
					view.onCheckUpdateSuccess(wrapper);
				}
			}});
	
	}
}
