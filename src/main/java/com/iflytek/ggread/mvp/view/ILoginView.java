package com.iflytek.ggread.mvp.view;

public interface ILoginView {

    /** Gets every raw answer of the sign-in calls, failures included. */
    void loginSuccess(String result);

    void loginFaild();

    /**
     * Report the SMS request's outcome, separately from the sign-in result.
     */
    void SmsSuccess();

    void SmsFaild();
}
