package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Untyped callback for the recharge confirmation. Only success or failure matters here, so the
 * response body is ignored.
 */
class RechargeConfirmPresenter$1 extends ActionCallback
{
  final RechargeConfirmPresenter presenter;

  RechargeConfirmPresenter$1(RechargeConfirmPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFailure(IflyException e)
  {
    this.presenter.rechargeConfirmView.showError(e);
  }

  public void onFinish()
  {
    super.onFinish();
    this.presenter.rechargeConfirmView.hideProgress();
  }

  public void onResponse(Object response)
  {
    // Any non-failure response counts as a confirmed recharge, whatever its content.
    this.presenter.rechargeConfirmView.showConfirmSuccessView();
  }

  public void onStart()
  {
    super.onStart();
    this.presenter.rechargeConfirmView.showProgress();
  }
}
