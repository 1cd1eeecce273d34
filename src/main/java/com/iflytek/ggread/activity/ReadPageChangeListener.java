/*
 * Keeps the reading activity in step with the page shown. On each selection it looks up the page
 * and its chapter, counts the flip when ads are on, and updates the chapter title, progress and
 * bookmark. Finally it records this chapter and page as the last ones seen.
 */
package com.iflytek.ggread.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.lab.util.Logging;

/**
 * \u6587\u4ef6\u540d\uff1a ReadPageChangeListener.java
 */
class ReadPageChangeListener implements ViewPager.OnPageChangeListener {
    final GuGuBookReadActivity activity;

    ReadPageChangeListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the adapter's flat page list, so the same number yields both the
        // page and the chapter holding it.
        ReadTextPage page = ((BookPagerAdapter) this.activity.viewPager.getAdapter()).getPage(position);
        this.activity.curChapter = this.activity.getChapterByPosition(position);
        // When no chapter is found for the position, nothing is updated, not even the last chapter
        // and page indexes.
        if (this.activity.curChapter != null) {
            if (IflytekConfigs.showAds()) {
                this.activity.recordFlipCount();
                if (this.activity.curChapter.getChapterIndex() != this.activity.lastChapterIndex || this.activity.lastPageIndex <= page.getIndex()) {
                    if (this.activity.curChapter.getChapterIndex() < this.activity.lastChapterIndex) {
                    }
                }
            }
            Logging.d(GuGuBookReadActivity.TAG,"\u5f53\u524d\u662f\u7b2c" + this.activity.curChapter.getChapterIndex() + "\u7ae0\u7684\u7b2c" + page.getIndex() + "\u9875," + "viewPager:" + position);
            if (this.activity.bookListenView.getVisibility() != View.VISIBLE || this.activity.curChapter.equals(this.activity.bookListenView.getCurrentChapter())) {
            }
            if (this.activity.curChapter != null) {
                this.activity.chapterNameView.setText(this.activity.curChapter.getChapterName());
            }
            this.activity.setProgress();
            this.activity.setBookmark();
            // These are stored last, so the comparisons above still see the values of the previous
            // page.
            this.activity.lastChapterIndex = this.activity.curChapter.getChapterIndex();
            this.activity.lastPageIndex = page.getIndex();
        }
    }
}
