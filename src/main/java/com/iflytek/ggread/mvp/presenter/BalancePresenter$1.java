package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Balance callback for the MiGu balance; errors and the value both go to balanceView.
 */
class BalancePresenter$1 extends ActionCallback<Float> {

    final BalancePresenter presenter;

    BalancePresenter$1(BalancePresenter presenter) {
        this.presenter = presenter;
    }

    public void onFailure(IflyException exception) {
        this.presenter.balanceView.showError(exception);
    }

    public void onFinish() {
        super.onFinish();
    }

    public void onResponse(Float balance) {
        this.presenter.balanceView.showMiGuBalance(balance);
    }

    public void onStart() {
        super.onStart();
    }
}
