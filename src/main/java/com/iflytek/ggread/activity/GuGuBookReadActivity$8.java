package com.iflytek.ggread.activity;

import com.iflytek.view.GuGuOnReloadListener;

/**
 * \u6587\u4ef6\u540d\uff1a GuGuBookReadActivity$8.java
 */
class GuGuBookReadActivity$8 implements GuGuOnReloadListener {
    final GuGuBookReadActivity this$0;

    GuGuBookReadActivity$8(GuGuBookReadActivity bookreadactivity) {
        this.this$0 = bookreadactivity;
    }

    @Override
    public void onClickReload() {
        // Retry reloads both the book info and its chapter catalog.
        this.this$0.loadBookInfo(this.this$0.bookId, this.this$0.bookSource);
        this.this$0.audioCatalogPresenter.getChapterCatalogByBookId(this.this$0.bookId);
    }
}
