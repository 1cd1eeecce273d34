package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IErrorFeedbackView;

/**
 * Checks a chapter's text against the server's before an error is reported.
 */
public class VerifyChapterPresenter {
    IErrorFeedbackView errorFeedbackView;
    private BookModel bookModel;

    public VerifyChapterPresenter(IErrorFeedbackView errorFeedbackView) {
        this.errorFeedbackView = errorFeedbackView;
        this.bookModel = new BookModel();
    }

    public void verify(String bookId, int chapterIndex) {
        bookModel.verifyChapter(bookId, chapterIndex, new VerifyChapterPresenter$1(this));
    }
}
