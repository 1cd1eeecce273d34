package com.iflytek.business.content.download;

/**
 * Told how a run of text chapter downloads goes (ChapterDownloader).
 */
public interface IChapterDownloadListener {

    /**
     * count: the chapters in the run.
     */
    void onDownloadTextChapterStart(int count);

    /**
     * @param message          the book id
     * @param chapterCount     chapters in the run
     * @param downloadedCount  chapters of the run done so far
     * @param chapterIndex     the chapter just done
     * @param buyChapterCount  chapters bought in the run
     */
    void onDownloadTextChapterProgress(String message, int chapterCount, int downloadedCount, int chapterIndex,
            int buyChapterCount);

    void onDownloadTextChapterSuccess();

    void onDownloadTextChapterError();
}
