/*
 * Reports automatic chapter caching back to the activity. The cache state is set to true when a
 * text chapter download starts and to false on error or success. A successful download also
 * records a download event with cacheChapterSize as text and "1".
 */
package com.iflytek.ggread.activity;

import com.iflytek.business.content.download.IChapterDownloadListener;
import com.iflytek.ggread.config.DataCollection;

class AutoCacheDownloadListener implements IChapterDownloadListener {
    final GuGuBookReadActivity activity;

    AutoCacheDownloadListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadTextChapterStart(int count) {
        activity.setAutoCacheState(true);
    }

    @Override
    public void onDownloadTextChapterError() {
        activity.setAutoCacheState(false);
    }

    @Override
    public void onDownloadTextChapterSuccess() {
        // Concatenating with "" turns the size into its decimal text, so 20 becomes "20".
        String nameValue = "" + activity.cacheChapterSize;
        DataCollection.collectDownLoadChapter(activity.bookId, nameValue, "1");
        activity.setAutoCacheState(false);
    }

    /**
     * Progress callbacks are ignored, so only start, error and success change the cache state.
     */
    @Override
    public void onDownloadTextChapterProgress(String message, int chapterCount, int downloadedCount, int chapterIndex, int buyChapterCount) {

    }
}
