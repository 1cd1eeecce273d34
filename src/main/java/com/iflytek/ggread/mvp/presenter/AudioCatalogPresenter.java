/*
 * Connects AudioCatalogModel to an IAudioCatalogView. Each public method starts one model request
 * with its own anonymous BookAudioChapterCallBack, which forwards just the result that request
 * needs and leaves the other callbacks empty. Every request, including the text catalog ones,
 * reports its start and finish through the view's audio catalog start and finish methods. The
 * model is created in the constructor, one per presenter.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.model.AudioCatalogModel;
import com.iflytek.ggread.mvp.model.AudioCatalogModel.BookAudioChapterCallBack;
import com.iflytek.ggread.mvp.view.IAudioCatalogView;

import java.util.List;

public class AudioCatalogPresenter {

    AudioCatalogModel model;
    IAudioCatalogView view;

    public AudioCatalogPresenter(IAudioCatalogView view) {
        this.view = view;
        model = new AudioCatalogModel();
    }

    /**
     * Only the audio chapter list reaches the view. Chapter counts and text catalogs delivered to
     * this callback are dropped.
     */
    public void getAudioChapterByBookId(String bookId) {
        model.getAudioByBookId(bookId, new BookAudioChapterCallBack() {

            @Override
            public void onBookAudioChapter(List<BookAudioChapter> chapters) {
                view.onLoadAudioCatalogSuccess(chapters);
            }

            @Override
            public void onStart() {
                view.onLoadAudioCatalogStart();
            }

            // The general chapter count is not used by this view.
            @Override
            public void onChapterCount(int count) {
            }

            @Override
            public void onFinish() {
                view.onLoadAudioCatalogFinish();
            }

            @Override
            public void onChapterCatalog(List<Chapter> chapterCatalogs) {

            }

            @Override
            public void onAudioChapterCount(int audioChapterCount) {

            }
        });
    }


    /**
     * Fetches the text chapter catalog for a book and forwards it through
     * onLoadTextCatalogSuccess.
     */
    public void getChapterCatalogByBookId(String bookId) {
        model.getChapteCatalogByBookId(bookId, new BookAudioChapterCallBack() {
            @Override
            public void onBookAudioChapter(List<BookAudioChapter> chapters) {

            }

            @Override
            public void onChapterCatalog(List<Chapter> chapterCatalogs) {
                view.onLoadTextCatalogSuccess(chapterCatalogs);
            }

            @Override
            public void onStart() {
                // Text catalog loads share the audio start and finish hooks with the other
                // requests.
                view.onLoadAudioCatalogStart();
            }

            @Override
            public void onChapterCount(int count) {

            }

            @Override
            public void onAudioChapterCount(int audioChapterCount) {

            }

            @Override
            public void onFinish() {
                view.onLoadAudioCatalogFinish();
            }
        });
    }


    /**
     * Works like the whole-book catalog request but also passes the index string to the model,
     * which decides how it narrows the result.
     */
    public void getChapterCatalogByBookIdAndIndex(String bookId, String index) {
        model.getChapteCatalogByBookIdAndIndex(bookId, index, new BookAudioChapterCallBack() {
            @Override
            public void onBookAudioChapter(List<BookAudioChapter> chapters) {

            }

            @Override
            public void onChapterCatalog(List<Chapter> chapterCatalogs) {
                view.onLoadTextCatalogSuccess(chapterCatalogs);
            }

            @Override
            public void onStart() {
                view.onLoadAudioCatalogStart();
            }

            @Override
            public void onChapterCount(int count) {

            }

            @Override
            public void onAudioChapterCount(int audioChapterCount) {

            }

            @Override
            public void onFinish() {
                view.onLoadAudioCatalogFinish();
            }
        });
    }

    /**
     * Of the counts this request can report, only the audio chapter count reaches the view.
     * onChapterCount is ignored.
     */
    public void getBookCatalogCounts(String bookId) {
        model.getBookCatalogCounts(bookId, new BookAudioChapterCallBack() {
            @Override
            public void onBookAudioChapter(List<BookAudioChapter> chapters) {

            }

            @Override
            public void onStart() {
                view.onLoadAudioCatalogStart();
            }

            @Override
            public void onChapterCount(int count) {

            }

            @Override
            public void onAudioChapterCount(int audioChapterCount) {
                view.onLoadAudioCatalogCountSuccess(audioChapterCount);
            }

            @Override
            public void onFinish() {
                view.onLoadAudioCatalogFinish();
            }

            @Override
            public void onChapterCatalog(List<Chapter> chapterCatalogs) {

            }
        });
    }

}
