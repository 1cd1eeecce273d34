package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Callback for chapter verification; forwards the boolean result to the error-feedback view.
 */
class VerifyChapterPresenter$1 extends ActionCallback<Boolean>
{
  final VerifyChapterPresenter presenter;

  VerifyChapterPresenter$1(VerifyChapterPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFailure(IflyException e)
  {
    this.presenter.errorFeedbackView.showError(e);
  }

  public void onFinish()
  {
    super.onFinish();
    this.presenter.errorFeedbackView.hideProgress();
  }

  public void onResponse(Boolean verified)
  {
    // The Boolean is passed through unchanged and may be null.
    this.presenter.errorFeedbackView.onVerified(verified);
  }

  public void onStart()
  {
    super.onStart();
    this.presenter.errorFeedbackView.showProgress();
  }
}
