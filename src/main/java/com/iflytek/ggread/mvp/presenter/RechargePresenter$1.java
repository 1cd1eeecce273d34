package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.RechargeRecord;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Callback for creating a recharge record. A new attempt clears the earlier error display when it
 * starts.
 */
class RechargePresenter$1 extends ActionCallback<RechargeRecord>
{
  final RechargePresenter presenter;

  RechargePresenter$1(RechargePresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFailure(IflyException e)
  {
    this.presenter.rechargeView.showError(e);
  }

  public void onFinish()
  {
    super.onFinish();
    this.presenter.rechargeView.hideProgress();
  }

  public void onResponse(RechargeRecord record)
  {
    this.presenter.rechargeView.onSuccess(record);
  }

  public void onStart()
  {
    super.onStart();
    this.presenter.rechargeView.showProgress();
    // Hidden after showing progress so a stale error does not stay next to the new request.
    this.presenter.rechargeView.hideError();
  }
}
