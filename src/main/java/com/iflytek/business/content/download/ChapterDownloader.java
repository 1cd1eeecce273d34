/*
 * Downloads a range of a book's text chapters one at a time. It saves each chapter as an
 * AES-encrypted file and reports progress to a weakly held listener on the UI thread. The static
 * startDownload skips cached chapters at the start of the range, creates a downloader and
 * registers it in downloadQueue under the book id. The presenter delivers download details in
 * pages of 100; onLoadTextChapterDownloadInfoSuccess stores a page, and startDownload picks the
 * current chapter from it, fetching it through the shared OkHttp client or skipping it when
 * cached. Each handled chapter passes through notifyProgress, which advances the counters, loads
 * the next info page at every hundred boundary, and finally calls downloadSuccess; that method,
 * like downloadError, removes the queue entry.
 */
package com.iflytek.business.content.download;

import android.util.Log;

import com.iflytek.ggread.mvp.presenter.TextChapterDownloadInfoPresenter;
import com.iflytek.ggread.mvp.view.ITextChapterDownloadInfoView;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.FileUtils;
import com.iflytek.lab.util.ListUtils;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.StringUtils;
import com.iflytek.util.common.AESUtil;
import com.iflytek.util.handler.Dispatch;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChapterDownloader implements ITextChapterDownloadInfoView{
    private static final int TIME_OUT = 30;
    private static final String TAG = ChapterDownloader.class.getName();
    /**
     * Running downloaders keyed by book id. The map is synchronized because network and UI
     * callbacks read and change it. An entry is removed when its run ends either way, which lets a
     * new run start for that book.
     */
    private static Map<String, ChapterDownloader> downloadQueue = Collections.synchronizedMap(new HashMap<String, ChapterDownloader>());
    private DownloadChapters chapters;
    /**
     * Volatile so that the static startDownload, called from another thread, sees when a run has
     * ended.
     */
    private volatile boolean isDownloading;
    /**
     * Once this is set, notifyProgress does nothing, so callbacks that arrive after the end do not
     * continue the chain.
     */
    private boolean isDownloadComplete;
    private DownloadChapterInfo currentDownloadChapterInfo;
    private static OkHttpClient okHttpClient;
    private TextChapterDownloadInfoPresenter textChapterDownloadInfoPresenter;
    String bookId;
    /**
     * The chapter being handled; startDownload overwrites it with the index carried by the info
     * entry.
     */
    int currentDownloadingChapterId;
    /**
     * Chapters handled so far in this run, counted from 0. totalSize is the number requested after
     * the leading cached chapters are skipped.
     */
    int currentSize;
    int totalSize;
    /**
     * Held weakly so a running download does not keep the listener alive; every use checks it
     * again.
     */
    WeakReference<IChapterDownloadListener> listener;

    private ChapterDownloader() {
        textChapterDownloadInfoPresenter = new TextChapterDownloadInfoPresenter(this);
    }

    private void downloadChapterContent(String url) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The signing headers come from the info entry of this chapter, so
        // currentDownloadChapterInfo has to be set before this call.
        builder.addHeader("sign", currentDownloadChapterInfo.getSign());
        builder.addHeader("timestamp", currentDownloadChapterInfo.getTimeStamp());
        builder.addHeader("chapterurl", currentDownloadChapterInfo.getChapterUrl());
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure skips the chapter without saving it and moves on, so one
                // failed chapter does not end the run.
                e.printStackTrace();
                notifyProgress();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the status, but only a successful response is saved.
                String json = response.body().string();
                boolean flag = true;
                if (!response.isSuccessful()) {
                    flag = false;
                }
                saveToFile(json, flag);
                notifyProgress();
            }
        });
    }

    private void downloadData() {
        if (currentDownloadChapterInfo != null) {
            // The URL is the same for every chapter of the info page; only the headers set in
            // downloadChapterContent change per chapter.
            String url = chapters.getDownloadUrl();
            downloadChapterContent(url);
        }
    }

    private void downloadError() {
        if (listener != null && listener.get() != null) {
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    // Read again inside the Runnable because the reference can be cleared between
                    // posting and running.
                    IChapterDownloadListener listener1 = listener.get();
                    if (listener1 != null) {
                        listener1.onDownloadTextChapterError();
                    }
                }
            }, 0);
        }
        // Removing the entry lets the next startDownload for this book create a fresh downloader.
        downloadQueue.remove(bookId);
        isDownloading = false;
        isDownloadComplete = true;
    }

    private void downloadSuccess() {
        if (listener != null && listener.get() != null) {
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    IChapterDownloadListener listener1 = listener.get();
                    if (listener1 != null) {
                        listener1.onDownloadTextChapterSuccess();
                    }
                }
            }, 0);
        }
        downloadQueue.remove(bookId);
        isDownloading = false;
        isDownloadComplete = true;
    }

    private void downloadTextChapters(String bookId,
            int startIndex, int count, IChapterDownloadListener listener) {
        this.bookId = bookId;
        this.listener = new WeakReference<>(listener);
        this.currentDownloadingChapterId = startIndex;
        this.totalSize = count;
        isDownloading = true;
        // Registered before any work starts, so a second startDownload for the book sees it as
        // running.
        downloadQueue.put(bookId, this);
        if (count == 0) {
            // every chapter asked for is cached already
            downloadSuccess();
            return;
        }
        loadTextChapterDownloadInfo();
    }

    public static ChapterDownloader getDownloader(String bookId) {
        return downloadQueue.get(bookId);
    }

    private static void initHttpClient() {
        // Created once and shared by every downloader, with 30-second connect and read timeouts.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(TIME_OUT, TimeUnit.SECONDS);
            okHttpClient.setRetryOnConnectionFailure(true);
            okHttpClient.setReadTimeout(TIME_OUT, TimeUnit.SECONDS);
        }
    }

    public static boolean isChapterCached(String bookId, int index) {
        // A chapter counts as cached when its file exists; a blank book id always gives false.
        if (!StringUtils.isBlank(bookId)) {
            String filePath = String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, bookId, index);
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    private void loadTextChapterDownloadInfo() {
        // Info pages hold 100 chapters; example: chapter 250 is on page 3, chapter 100 on page 1.
        int page = (currentDownloadingChapterId - 1) / 100 + 1;
        textChapterDownloadInfoPresenter.load(bookId, page, 100);
    }

    final void notifyProgress() {
        if (!isDownloadComplete) {
            // the chapter just handled, taken before the counters below move on to the next one
            final int total = totalSize;
            final int current = currentSize;
            final int chapterId = currentDownloadingChapterId;
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && listener.get() != null) {
                        IChapterDownloadListener listener1 = listener.get();
                        if (listener1 != null) {
                            listener1.onDownloadTextChapterProgress(bookId, total, current, chapterId, 0);
                        }
                    }
                }
            }, 0);
            // currentSize counts chapters handled before this one; success fires once this one
            // makes totalSize, so count chapters are processed.
            if (currentSize + 1 >= totalSize) {
                downloadSuccess();
            } else {
                // Example with count 3: at currentSize 0 and 1 the counters advance here, and at 2
                // the check 2 + 1 >= 3 ends the run.
                currentSize++;
                currentDownloadingChapterId++;
                // Crossing into a new hundred needs the next info page. Example: after chapter 100
                // the id becomes 101, and 101 % 100 == 1, so page 2 is loaded before the next
                // download.
                if (currentSize > 0 && (currentDownloadingChapterId % 100 == 1)) {
                    loadTextChapterDownloadInfo();
                } else {
                    startDownload();
                }
            }
        }
    }

    final void saveToFile(String json, boolean flag) {
        if (flag) {
            try {
                // The file is named by book id and chapter index. A write or encryption failure is
                // only printed, and the chapter still counts as handled.
                FileUtils.writeDataToFile(String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, bookId,
                        currentDownloadingChapterId), AESUtil.encrypt(BookDownloadConstants.AES_KEY, json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startDownload() {
        // Maps the chapter id to its slot in the current page of 100. Example: 250 gives 49, 101
        // gives 0, 200 gives 99.
        int realIndex = currentDownloadingChapterId % 100;
        realIndex = realIndex == 0 ? 99 : realIndex - 1;
        // If the page has fewer entries than the slot, the run ends as success.
        if (null != chapters && chapters.getLists().size() > realIndex) {
            currentDownloadChapterInfo = chapters.getLists().get(realIndex);
        } else {
            downloadSuccess();
            return;
        }
        if (currentDownloadChapterInfo != null) {
            // From here on the id follows the entry's own index, so file names and progress use
            // the index the server gives.
            currentDownloadingChapterId = currentDownloadChapterInfo.getChapterIndex();
        }
        
        // A cached chapter is not fetched again but still goes through notifyProgress, so it
        // counts toward the total.
        if (!isChapterCached(bookId, currentDownloadingChapterId)) {
            downloadData();
        } else {
            notifyProgress();
        }
    }

    public static void startDownload(String bookId, int startIndex, int count, IChapterDownloadListener listener) {
        // A count of 0 does nothing, not even onDownloadTextChapterStart.
        if (count != 0) {
            ChapterDownloader downloader = downloadQueue.get(bookId);
            // A call made while this book is already downloading is dropped, and its listener gets
            // no callback. To follow the running download, pass the listener to
            // setDownloadListener on the downloader from getDownloader.
            if (downloader == null || !downloader.isDownloading) {
                if (listener != null) {
                    // Called on the caller's thread with the full requested count, before cached
                    // chapters are skipped.
                    listener.onDownloadTextChapterStart(count);
                }
                long t1 = System.currentTimeMillis();
                int oldIndex = 0;
                // Only the leading run of cached chapters is skipped. Example: start 10 and count
                // 5, with 10 and 11 cached, gives start 12 and count 3. Cached chapters further on
                // are skipped one by one in startDownload.
                while (oldIndex < count && isChapterCached(bookId, startIndex + oldIndex)) {
                    oldIndex++;
                }
                int newStart = startIndex + oldIndex;
                int newCount = count - oldIndex;
                Logging.d("TAG", "cost" + (System.currentTimeMillis() - t1) + "ms");
                ChapterDownloader.initHttpClient();
                downloader = new ChapterDownloader();
                downloader.downloadTextChapters(bookId,  newStart, newCount, listener);
            }
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    @Override
    public void onLoadTextChapterDownloadInfoEnd() {

    }

    @Override
    public void onLoadTextChapterDownloadInfoFailed(IflyException exception) {
        Log.e(TAG, "获取文本章节下载信息失败");
        // A failed info page ends the whole run with an error, also when it was the page for a
        // later hundred.
        downloadError();
    }

    @Override
    public void onLoadTextChapterDownloadInfoStart() {

    }

    @Override
    public void onLoadTextChapterDownloadInfoSuccess(DownloadChapters result) {
        // An empty result ends the run as success, as a page shorter than the slot does.
        if (!ListUtils.isEmpty(result.getLists())) {
            this.chapters = result;
            startDownload();
        } else {
            downloadSuccess();
        }
    }

    public void setDownloadListener(IChapterDownloadListener listener) {
        // Replaces the listener of a running download, so later progress and the final callback go
        // to the new one.
        this.listener = new WeakReference<>(listener);
    }

}
