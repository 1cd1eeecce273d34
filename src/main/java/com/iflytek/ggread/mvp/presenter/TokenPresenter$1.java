package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Callback for fetching a token; pairs the loading view with its hide call in onStart and
 * onFinish.
 */
class TokenPresenter$1 extends ActionCallback<String>
{
  final TokenPresenter presenter;

  TokenPresenter$1(TokenPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFailure(IflyException e)
  {
    this.presenter.tokenView.showTokenFailedView();
  }

  public void onFinish()
  {
    super.onFinish();
    this.presenter.tokenView.hideTokenLoadingView();
  }

  public void onResponse(String token)
  {
    this.presenter.tokenView.showTokenSuccessView(token);
  }

  public void onStart()
  {
    super.onStart();
    this.presenter.tokenView.showTokenLoadingView();
  }
}
