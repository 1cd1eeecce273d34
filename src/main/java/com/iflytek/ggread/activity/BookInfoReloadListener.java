package com.iflytek.ggread.activity;

import com.iflytek.view.GuGuOnReloadListener;

/**
 * \u6587\u4ef6\u540d\uff1a BookInfoReloadListener.java
 */
class BookInfoReloadListener implements GuGuOnReloadListener {
    final GuGuBookReadActivity this$0;

    BookInfoReloadListener(GuGuBookReadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClickReload() {
        // Retry reloads both the book info and its chapter catalog.
        this.this$0.loadBookInfo(this.this$0.bookId, this.this$0.bookSource);
        this.this$0.audioCatalogPresenter.getChapterCatalogByBookId(this.this$0.bookId);
    }
}
