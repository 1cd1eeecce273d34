/*
 * Fetches one page of a book's chapter download info through TextChapterDownloadInfoModel and
 * relays each callback stage to a weakly held view. Each load builds a DownloadInfoPageCallback
 * that remembers the book, page index and page size. With those, a failure can resend the same
 * request with the same callback, and a raw reply can be cached under that same key. The retry
 * counter lives on the presenter, not on the callback, so every load of one presenter draws on one
 * count.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.business.content.download.DownloadChapters;
import com.iflytek.ggread.mvp.model.TextChapterDownloadInfoModel;
import com.iflytek.ggread.mvp.view.ITextChapterDownloadInfoView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

import java.lang.ref.WeakReference;

/**
 * Loads a page of a book's chapter download info for its view, retrying a failed page.
 */
public class TextChapterDownloadInfoPresenter {
    /**
     * Retries used so far; it goes back to zero only once a failure is handed to the view.
     */
    int retryCount;
    TextChapterDownloadInfoModel model;
    /**
     * Held weakly, so each callback looks the view up again and skips the call once it has been
     * collected.
     */
    WeakReference<ITextChapterDownloadInfoView> view;

    public TextChapterDownloadInfoPresenter(ITextChapterDownloadInfoView view) {
        this.view = new WeakReference<>(view);
        this.model = new TextChapterDownloadInfoModel();
    }

    public void load(String bookId, int pageIndex, int pageSize) {
        model.load(bookId, pageIndex, pageSize, new DownloadInfoPageCallback(this, bookId, pageIndex, pageSize));
    }

    static class DownloadInfoPageCallback extends ActionCallback<DownloadChapters> {
        final TextChapterDownloadInfoPresenter presenter;
        final String bookId;
        final int pageIndex;
        final int pageSize;

        DownloadInfoPageCallback(TextChapterDownloadInfoPresenter presenter, String bookId, int pageIndex, int pageSize) {
            this.presenter = presenter;
            this.bookId = bookId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        public void onFailure(IflyException e) {
            // retry the same page a few times before reporting the failure
            if (this.presenter.retryCount <= 5) {
                // The check comes before the increment, so counts 0 through 5 each allow another
                // attempt: six retries, seven requests in all, before
                // onLoadTextChapterDownloadInfoFailed fires.
                this.presenter.retryCount++;
                this.presenter.model.load(this.bookId, this.pageIndex, this.pageSize, this);
                return;
            }
            this.presenter.retryCount = 0;
            if ((this.presenter.view != null) && (this.presenter.view.get() != null))
                this.presenter.view.get().onLoadTextChapterDownloadInfoFailed(e);
        }

        public void onFinish() {
            if ((this.presenter.view != null) && (this.presenter.view.get() != null))
                this.presenter.view.get().onLoadTextChapterDownloadInfoEnd();
        }

        public void onRawResponse(String raw) {
            // Stores the reply text with the model under the same book, page and size the request
            // used.
            this.presenter.model.cache(this.bookId, this.pageIndex, this.pageSize, raw);
        }

        public void onResponse(DownloadChapters chapters) {
            if ((this.presenter.view != null) && (this.presenter.view.get() != null))
                this.presenter.view.get().onLoadTextChapterDownloadInfoSuccess(chapters);
        }

        public void onStart() {
            if ((this.presenter.view != null) && (this.presenter.view.get() != null))
                this.presenter.view.get().onLoadTextChapterDownloadInfoStart();
        }
    }
}
