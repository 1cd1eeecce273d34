/*
 * Maps book-store channel load events onto the presenter's channel view: progress on start, hidden
 * on completion, the channel list on success and an error view on failure.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.BookStoreChannel;
import com.iflytek.ggread.mvp.model.BookStoreChannelModel.OnLoadBookStoreChannelsListener;

import java.util.List;

class BookStoreChannelsPresenterListener implements OnLoadBookStoreChannelsListener {

	final BookStoreChannelsPresenter presenter;

	BookStoreChannelsPresenterListener(BookStoreChannelsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onComplete() {
		presenter.bookStoreChannelsView.hideProgress();
	}

	@Override
	public void onFailure(Exception e) {
		// The exception is not passed on; showError always receives null, so the view has to
		// accept a null argument.
		presenter.bookStoreChannelsView.showError(null);
	}

	@Override
	public void onStart() {
		presenter.bookStoreChannelsView.showProgress();
	}

	@Override
	public void onSuccess(List<BookStoreChannel> channels) {
		presenter.bookStoreChannelsView.showChannels(channels);
	}
}
