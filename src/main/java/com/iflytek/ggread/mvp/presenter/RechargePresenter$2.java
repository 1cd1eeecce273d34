package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Polls the recharge state. Only the strings "1" and "2" are terminal; every other value means the
 * recharge is still in progress.
 */
class RechargePresenter$2 extends ActionCallback<String>
{
  final RechargePresenter presenter;

  RechargePresenter$2(RechargePresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFailure(IflyException e)
  {
    this.presenter.rechargeView.onGetRechargeResultError();
  }

  public void onResponse(String state)
  {
    // "1" means success. The equals call is made on the literal, so a null state falls through to
    // onRecharging instead of throwing.
    if ("1".equals(state))
    {
      this.presenter.rechargeView.onRechargeSuccess();
      return;
    }
    if ("2".equals(state))
    {
      this.presenter.rechargeView.onRechargeFailed();
      return;
    }
    // Null, empty or unknown states are all treated as still recharging.
    this.presenter.rechargeView.onRecharging();
  }

  public void onStart()
  {
    super.onStart();
    this.presenter.rechargeView.showQueryRechargeStateView();
  }
}
