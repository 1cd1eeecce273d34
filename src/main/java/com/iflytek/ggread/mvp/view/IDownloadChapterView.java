package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.Chapter;

/**
 * Shows the download of a book's chapters one by one (DownloadChapterPresenter).
 */
public interface IDownloadChapterView {

    void showDownloadingView();

    void hideDownloadingView();

    void showDownloadErrorView();

    /**
     * Gets each chapter as its own download completes.
     */
    void showDownloadSuccessView(Chapter chapter);
}
