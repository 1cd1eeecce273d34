package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.TextChapterDownloadInfoModel;
import com.iflytek.ggread.mvp.view.ITextChapterDownloadInfoView;

import java.lang.ref.WeakReference;

/**
 * Loads a page of a book's chapter download info for its view, retrying a failed page.
 */
public class TextChapterDownloadInfoPresenter {
    int retryCount;
    TextChapterDownloadInfoModel model;
    WeakReference<ITextChapterDownloadInfoView> view;

    public TextChapterDownloadInfoPresenter(ITextChapterDownloadInfoView view) {
        this.view = new WeakReference<>(view);
        this.model = new TextChapterDownloadInfoModel();
    }

    public void load(String bookId, int pageIndex, int pageSize) {
        model.load(bookId, pageIndex, pageSize, new TextChapterDownloadInfoPresenter$1(this, bookId, pageIndex, pageSize));
    }
}
