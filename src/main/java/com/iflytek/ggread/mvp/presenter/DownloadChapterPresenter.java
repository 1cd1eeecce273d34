/*
 * Downloads one book chapter through BookModel and drives the download view: the downloading
 * indicator on start, an error view on failure, and the chapter to showDownloadSuccessView on
 * success. When DataCollection.onlineDownload is set, a successful download is reported to
 * DataCollection before the view hears of it.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IDownloadChapterView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class DownloadChapterPresenter {
	IDownloadChapterView downloadChapterView;
	private BookModel bookModel;
	public DownloadChapterPresenter(IDownloadChapterView downloadChapterView){
		this.downloadChapterView = downloadChapterView;
		bookModel = new BookModel();
	}
	/**
	 * Downloads chapter start of bookId from the given source (BookModel's). The downloading view
	 * shows on start and hides on finish whatever the outcome.
	 */
	public void download(final String bookId, int start, int source){
		bookModel.loadBookChapter(bookId, start, source, new ActionCallback<Chapter>(){

			@Override
			public void onFailure(IflyException e) {
				downloadChapterView.showDownloadErrorView();
			}

			@Override
			public void onStart() {
				super.onStart();
				downloadChapterView.showDownloadingView();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				downloadChapterView.hideDownloadingView();
			}

			@Override
			public void onResponse(Chapter result) {
				// The flag is read when the response arrives, not when download is called.
				if(DataCollection.onlineDownload){
					DataCollection.collectDownLoadChapter(bookId, "1", "1");
				}
				downloadChapterView.showDownloadSuccessView(result);
			}
		});
	}

}
