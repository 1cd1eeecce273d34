/*
 * When the reload control is tapped, asks the activity to load the book info again and to refetch
 * the chapter catalog, both for the activity's current book id and source.
 */
package com.iflytek.ggread.activity;

import com.iflytek.view.GuGuOnReloadListener;

/**
 * \u6587\u4ef6\u540d\uff1a BookInfoReloadListener.java
 */
class BookInfoReloadListener implements GuGuOnReloadListener {
    final GuGuBookReadActivity activity;

    BookInfoReloadListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickReload() {
        this.activity.loadBookInfo(this.activity.bookId, this.activity.bookSource);
        this.activity.audioCatalogPresenter.getChapterCatalogByBookId(this.activity.bookId);
    }
}
