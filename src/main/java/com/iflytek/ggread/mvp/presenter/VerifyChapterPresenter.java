/*
 * Asks BookModel whether a book's chapter at the given index verifies and shows the answer on an
 * IErrorFeedbackView. Progress is shown on start and hidden on finish, and in between the view
 * gets either the Boolean result through onVerified or the exception through showError.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IErrorFeedbackView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Checks a chapter's text against the server's before an error is reported.
 */
public class VerifyChapterPresenter {
    IErrorFeedbackView errorFeedbackView;
    /**
     * One model per presenter, reused by every verify call.
     */
    private BookModel bookModel;

    public VerifyChapterPresenter(IErrorFeedbackView errorFeedbackView) {
        this.errorFeedbackView = errorFeedbackView;
        this.bookModel = new BookModel();
    }

    public void verify(String bookId, int chapterIndex) {
        bookModel.verifyChapter(bookId, chapterIndex, new VerifyCallback(this));
    }

    static class VerifyCallback extends ActionCallback<Boolean> {
        final VerifyChapterPresenter presenter;

        VerifyCallback(VerifyChapterPresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            this.presenter.errorFeedbackView.showError(e);
        }

        public void onFinish() {
            super.onFinish();
            this.presenter.errorFeedbackView.hideProgress();
        }

        public void onResponse(Boolean verified) {
            this.presenter.errorFeedbackView.onVerified(verified);
        }

        /**
         * The base handler runs before the progress is shown, just as onFinish calls its base
         * before hiding it.
         */
        public void onStart() {
            super.onStart();
            this.presenter.errorFeedbackView.showProgress();
        }
    }
}
