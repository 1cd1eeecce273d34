package com.iflytek.ggread.mvp.view;

/**
 * Shows whether a chapter's text checks out against the server's, on top of the common IView
 * methods.
 */
public interface IErrorFeedbackView extends IView {

    /**
     * Boolean rather than boolean, since the presenter may pass null.
     */
    void onVerified(Boolean verified);
}
