package com.iflytek.ggread.activity;

import android.support.v4.view.ViewPager;

import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.lab.util.Logging;

/**
 * \u6587\u4ef6\u540d\uff1a ReadPageChangeListener.java
 */
class ReadPageChangeListener implements ViewPager.OnPageChangeListener {
    final GuGuBookReadActivity this$0;

    ReadPageChangeListener(GuGuBookReadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Tracks the chapter and page now shown, keeping the header, progress and bookmark in
        // step.
        ReadTextPage page = ((BookPagerAdapter) this.this$0.viewPager.getAdapter()).getPage(arg0);
        // Position can fall outside every loaded chapter, so curChapter may be null; then nothing
        // is updated.
        this.this$0.curChapter = this.this$0.getChapterByPosition(arg0);
        if (this.this$0.curChapter != null) {
            if (IflytekConfigs.showAds()) {
                this.this$0.recordFlipCount();
                if (this.this$0.curChapter.getChapterIndex() != this.this$0.lastChapterIndex || this.this$0.lastPageIndex <= page.getIndex()) {
                    if (this.this$0.curChapter.getChapterIndex() < this.this$0.lastChapterIndex) {
                    }
                }
            }
            Logging.d(GuGuBookReadActivity.TAG,"\u5f53\u524d\u662f\u7b2c" + this.this$0.curChapter.getChapterIndex() + "\u7ae0\u7684\u7b2c" + page.getIndex() + "\u9875," + "viewPager:" + arg0);
            if (this.this$0.bookListenView.getVisibility() != 0 || this.this$0.curChapter.equals(this.this$0.bookListenView.getCurrentChapter())) {
            }
            if (this.this$0.curChapter != null) {
                this.this$0.chapterNameView.setText(this.this$0.curChapter.getChapterName());
            }
            this.this$0.setProgress();
            this.this$0.setBookmark();
            // The last chapter and page are saved after the UI updates, so the next selection can
            // compare against them.
            this.this$0.lastChapterIndex = this.this$0.curChapter.getChapterIndex();
            this.this$0.lastPageIndex = page.getIndex();
        }
    }
}
