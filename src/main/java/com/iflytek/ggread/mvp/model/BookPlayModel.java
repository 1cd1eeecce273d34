/*
 * Fetches audio-book data with GET requests to endpoints under /hmreader/audio, built from
 * VersionInfo.MOBILE_HEAD and DO_MAIN. Each method builds its own RequestManager2 request, and
 * every response goes through BookAudioChapterParser to the caller's callback; no state is kept
 * between calls.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.parser.BookAudioChapterParser;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.net.RequestManager2;

import java.util.List;

public class BookPlayModel {

    /**
     * The paging values are sent as the caller's strings, and the chapter list is read from the
     * audioCatalog node.
     */
    public void getAudioCatalog(String bookId, String pageNum, String pageSize, ActionCallback<List<BookAudioChapter>> callBack) {
        String url = VersionInfo.MOBILE_HEAD + VersionInfo.DO_MAIN + "/hmreader/audio/catalog";
        RequestManager2
                .newInstance()
                .get()
                .url(url)
                .addParams("pageNum", pageNum)
                .addParams("pageSize", pageSize)
                .addParams("bookId", bookId)
                .node("audioCatalog")
                .parser(BookAudioChapterParser.class)
                .enqueue(callBack);
    }

    /**
     * Selects the chapter by id. It shares the chapter endpoint and the audioChapter node with
     * getAudioChapterByOffset.
     */
    public void getAudioChapterById(String audioChapterId, String bookId, ActionCallback<BookAudioChapter> callBack) {
        String url = VersionInfo.MOBILE_HEAD + VersionInfo.DO_MAIN + "/hmreader/audio/chapter";
        RequestManager2
                .newInstance()
                .get()
                .url(url)
                .addParams("audioChapterId", audioChapterId)
                .addParams("bookId", bookId)
                .node("audioChapter")
                .parser(BookAudioChapterParser.class)
                .enqueue(callBack);
    }

    /**
     * Same request as getAudioChapterById, except the chapter is chosen by chapterOffset.
     */
    public void getAudioChapterByOffset(String chapterOffset, String bookId, ActionCallback<BookAudioChapter> callBack) {
        String url = VersionInfo.MOBILE_HEAD + VersionInfo.DO_MAIN + "/hmreader/audio/chapter";
        RequestManager2
                .newInstance()
                .get()
                .url(url)
                .addParams("chapterOffset", chapterOffset)
                .addParams("bookId", bookId)
                .node("audioChapter")
                .parser(BookAudioChapterParser.class)
                .enqueue(callBack);
    }
}
