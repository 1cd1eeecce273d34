/*
 * Loads the timed lyric data of an audio book through a BookDownloadHelper and passes start, end,
 * failure and result to the view. Each load builds its own helper, so calls share no state.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.business.content.download.BookDownloadHelper;
import com.iflytek.ggread.mvp.view.ILrcView;
import com.iflytek.ggread.obj.AudioPlayLrcObj;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class LrcPresenter {

	ILrcView view;
	public LrcPresenter(ILrcView view){
		this.view = view;
	}
	public void load(String bookId){
		// A new helper per call, so it lives only as long as this request.
		BookDownloadHelper downloadHelper = new BookDownloadHelper();
		downloadHelper.getAudioBookLrc(bookId, new ActionCallback<AudioPlayLrcObj>(){

			@Override
			public void onFailure(IflyException e) {
				view.onLoadLrcFailed(e);
			}

			@Override
			public void onStart() {
				super.onStart();
				view.onLoadLrcStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				view.onLoadLrcEnd();
			}

			@Override
			public void onResponse(AudioPlayLrcObj result) {
				view.onLoadLrcSuccess(result);
			}
		});
	}

}
