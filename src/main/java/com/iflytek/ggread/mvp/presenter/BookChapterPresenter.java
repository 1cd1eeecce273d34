/*
 * Loads one chapter by index through BookModel, reading the book id and source from the view at
 * call time, and passes the chapter or the error back to the view. Progress is shown and hidden
 * around the request only when showProgress is true.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IBookChapterView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class BookChapterPresenter {

    private BookModel model;
    IBookChapterView view;

    public BookChapterPresenter(IBookChapterView view) {
        this.view = view;
        model = new BookModel();
    }

    public void load(int index, final boolean showProgress) {
        model.loadBookChapter(view.getBookId(), index, view.getBookSource(), new ActionCallback<Chapter>() {
            @Override
            public void onResponse(Chapter data) {
                // 上传章节下载日志
                if (view != null && DataCollection.onlineDownload){
                    DataCollection.collectDownLoadChapter(view.getBookId(),"1","1");
                }
                view.onLoadChapterSuccess(data);
            }

            @Override
            public void onFailure(IflyException exception) {
                view.onLoadChapterFailed(exception);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    view.showProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding is gated by the same flag as showing, so the two calls stay paired.
                if (showProgress) {
                    view.hideProgress();
                }
            }
        });
    }


}
