/*
 * Feeds a ViewPager one freshly built view per text page of the chapters the activity holds, kept
 * as one flat page list in reading order. Chapters are appended at the end or inserted at the
 * front as the reader crosses chapter boundaries, and whole chapters are later removed, each
 * change followed by a data-set refresh. The goToPage overloads turn a text offset, a chapter and
 * page pair, or a word into a pager position and move the activity's pager there.
 */
package com.iflytek.ggread.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.ggread.widget.read.GuGuPageView;
import com.iflytek.lab.util.Logging;

import java.util.Vector;

/**
 * \u6587\u4ef6\u540d\uff1a BookPagerAdapter.java
 *
 */
class BookPagerAdapter extends PagerAdapter {
    /**
     * One list across all loaded chapters, so a pager position is an index into it.
     */
    private Vector<ReadTextPage> pages;

    final GuGuBookReadActivity activity;

    BookPagerAdapter(GuGuBookReadActivity activity, Vector<ReadTextPage> pages) {
        // The entries are copied into a new vector, so later changes to the caller's vector do not
        // reach the pager.
        this.pages = new Vector<>();
        this.activity = activity;
        this.pages.clear();
        this.pages.addAll(pages);
    }

    void addNextChapterPages(Vector<ReadTextPage> pages) {
        // Expects a non-empty vector, because get(0) throws on an empty one.
        Logging.d(GuGuBookReadActivity.TAG,"\u6dfb\u52a0\u7b2c" + pages.get(0).getChapterIndex() + "\u7ae0(" + pages.size() + "\u5f20)");
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    void addPreviousChapterPages(Vector<ReadTextPage> pages) {
        Logging.d(GuGuBookReadActivity.TAG,"\u6dfb\u52a0\u7b2c" + pages.get(0).getChapterIndex() + "\u7ae0(" + pages.size() + "\u5f20)");
        this.pages.addAll(0, pages);
        notifyDataSetChanged();
        // The inserted pages push the old first page to index N, where N is the number of new
        // pages, so jumping there keeps the reader where they were. For example, 12 new pages put
        // the old first page at item 12.
        this.activity.viewPager.setCurrentItem(pages.size(), false);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    /**
     * Pages move when a chapter is added in front or evicted, so each page view is made again for
     * its new position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    ReadTextPage getCurrentPage() {
        return getPage(this.activity.viewPager.getCurrentItem());
    }

    ReadTextPage getPage(int pageIndex) {
        return this.pages.get(pageIndex);
    }

    /**
     * Adds up page text counts and picks the first page whose running total reaches the offset.
     * For example, counts 500, 480 and 510 with offset 700 give totals 500 and 980, so index 1 is
     * chosen. An offset beyond the total stays at index 0.
     */
    void goToPage(int offset) {
        int pageIndex = 0;
        int total = 0;
        int i = 0;
        while (i < this.pages.size()) {
            total += this.pages.get(i).totalTextCount();
            if (offset <= total) {
                pageIndex = i;
                break;
            }
            i++;
        }
        this.activity.viewPager.setCurrentItem(pageIndex, false);
    }

    void goToPage(int chapterIndex, int pageIndex) {
        goToPage(chapterIndex, pageIndex, false);
    }

    void goToPage(int chapterIndex, int pageIndex, boolean smoothScroll) {
        // Starting from the current item means an unmatched pair leaves the pager where it is. If
        // several pages match, the last one wins.
        int toIndex = this.activity.viewPager.getCurrentItem();
        for (int i = 0; i < this.pages.size(); i++) {
            ReadTextPage page = this.pages.get(i);
            if (page.getChapterIndex() == chapterIndex && page.getIndex() == pageIndex) {
                toIndex = i;
            }
        }
        this.activity.viewPager.setCurrentItem(toIndex, smoothScroll);
    }

    void goToPage(ReadTextWord word) {
        // Falls back to position 0 when no page contains the word. Otherwise the last page
        // containing it wins.
        int toIndex = 0;
        for (int i = 0; i < this.pages.size(); i++) {
            ReadTextPage page = this.pages.get(i);
            if (page.containsWord(word)) {
                toIndex = i;
            }
        }
        this.activity.viewPager.setCurrentItem(toIndex, false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is itself the key object, matched in isViewFromObject and removed in
        // destroyItem.
        GuGuPageView pageView = new GuGuPageView(this.activity.context);
        pageView.setReadingConfigs(SystemInfo.readingConfigs);
        pageView.setPage(this.pages.get(position));
        pageView.setBackgroundResource(SystemInfo.readingConfigs.getBackImage());
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    void removePages(Vector<ReadTextPage> pages) {
        Logging.d(GuGuBookReadActivity.TAG,"\u79fb\u9664\u7b2c" + pages.get(0).getChapterIndex() + "\u7ae0(" + pages.size() + "\u5f20)");
        // removeAll matches pages by equals, so a chapter's pages are dropped wherever they sit in
        // the list.
        this.pages.removeAll(pages);
        notifyDataSetChanged();
    }
}
