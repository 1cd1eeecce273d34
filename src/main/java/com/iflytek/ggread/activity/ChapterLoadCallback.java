/*
 * Drives one chapter load for the reading activity. onStart shows loading and sets
 * isLoadingChapter, onFinish hides loading and clears the flag, and onFailure shows the error view
 * with a network toast. onResponse either installs the first chapter, or splices the new one
 * before or after the loaded chapters as loadNextOrPrevious says while keeping at most five. It
 * then jumps to the pending chapter and either starts listening or stops playback. A chapter that
 * is not yet ordered leads to login or to the order options instead.
 */
package com.iflytek.ggread.activity;

import android.app.Activity;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.ToastUtil;
import com.kuait.novel.R;

/**
 * \u6587\u4ef6\u540d\uff1a ChapterLoadCallback.java
 */
class ChapterLoadCallback extends ActionCallback<Chapter> {
    final GuGuBookReadActivity this$0;

    ChapterLoadCallback(GuGuBookReadActivity activity) {
        super();
        this.this$0 = activity;
    }

    @Override
    public void onFailure(IflyException exception) {
        Logging.d(GuGuBookReadActivity.TAG, exception.toString());
        this.this$0.showErrorView();
        this.this$0.hideLoadingDialog();
        ToastUtil.showToast(R.string.net_err);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.this$0.hideLoadingDialog();
        if (!this.this$0.isListenWhenOpen) {
            this.this$0.hideLoadingDialog();
            this.this$0.bookCatalogView.hideLoadingView();
        }
        this.this$0.isLoadingChapter = false;
    }

    @Override
    public void onResponse(Chapter response) {
        if (DataCollection.onlineDownload) {
            DataCollection.collectDownLoadChapter(this.this$0.bookId, "1", "1");
        }
        // A result that arrives after the activity is destroyed is dropped.
        if (!this.this$0.isDestroyed()) {
            if (response.isChapterOrder()) {
                this.this$0.curChapter = response;
                // A missing adapter means this is the first chapter shown, so the chapter list is
                // reset to this one before the pages are built.
                if (this.this$0.adapter == null) {
                    this.this$0.chapters.clear();
                    this.this$0.chapters.add(response);
                    if (!this.this$0.isListenWhenOpen && this.this$0.lrcItem != null) {
                        // Progress is a percentage of the chapter text. For example, progress 25
                        // on a 4000-character chapter gives bookmark offset 1000.
                        this.this$0.bookmarkOffset = (int) (this.this$0.lrcItem.getProgress() * response.totalTextCount() / 100.0f);
                    }
                    this.this$0.showPages();
                } else {
                    // A value of 1 means a previous chapter arrived. Its pages go in front, and
                    // when five chapters are already held, the last chapter and its pages are
                    // evicted, so the count stays at five.
                    if (this.this$0.loadNextOrPrevious == 1) {
                        this.this$0.adapter.addPreviousChapterPages(response.getPages());
                        if (this.this$0.chapters.size() == 5) {
                            Chapter chapter = (Chapter) this.this$0.chapters.remove(this.this$0.chapters.size() - 1);
                            this.this$0.adapter.removePages(chapter.getPages());
                        }
                        this.this$0.chapters.add(0, response);
                    } else if (this.this$0.loadNextOrPrevious == 0) {
                        this.this$0.adapter.addNextChapterPages(response.getPages());
                        // A value of 0 means the next chapter arrived. When five are held, the
                        // first chapter is evicted and the pager moves back by its page count,
                        // because every later page shifted down. For example, item 40 minus 12
                        // evicted pages gives item 28.
                        if (this.this$0.chapters.size() == 5) {
                            Chapter chapter2 = (Chapter) this.this$0.chapters.remove(0);
                            this.this$0.adapter.removePages(chapter2.getPages());
                            this.this$0.chapters.add(response);
                            this.this$0.viewPager.setCurrentItem(this.this$0.viewPager.getCurrentItem() - chapter2.getPages().size(), false);
                        } else {
                            this.this$0.chapters.add(response);
                        }
                    }
                }
                // Lands on the first page of a next chapter or on the last page of a previous one.
                if (this.this$0.loadNextOrPrevious == 0) {
                    this.this$0.adapter.goToPage(this.this$0.pendingChapterIndex, 0, true);
                } else if (this.this$0.loadNextOrPrevious == 1) {
                    this.this$0.adapter.goToPage(this.this$0.pendingChapterIndex, response.getPages().size() - 1, true);
                }
                if (this.this$0.isListenWhenOpen) {
                    this.this$0.listenFromReadMode = false;
                    this.this$0.startListenBook(true);
                } else if (!this.this$0.isViewCatalog) {
                    BookPlayService.stop(this.this$0);
                    ListenBookService.stop(this.this$0);
                    SystemInfo.changeFullScreenState(this.this$0, true);
                }
            } else if (!SystemInfo.isLogin()) {
                GuGuLoginActivity.startForResult((Activity) this.this$0.context, 1);
                ToastUtil.showToast(R.string.catalog_login_first);
            } else {
                this.this$0.getOrderTypeList(response);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.this$0.isListenWhenOpen) {
            this.this$0.bookListenView.startLoading();
            this.this$0.bookListenView.startLoading();
        } else {
            this.this$0.showLoadingDialog(true);
        }
        this.this$0.bookCatalogView.showLoadingView();
        this.this$0.isLoadingChapter = true;
    }
}
