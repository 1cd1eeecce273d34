package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Balance callback for the GuGu balance; same as the MiGu one, but it calls showGuGuBalance.
 */
class BalancePresenter$2 extends ActionCallback<Float> {

    final BalancePresenter presenter;

    BalancePresenter$2(BalancePresenter presenter) {
        this.presenter = presenter;
    }

    public void onFailure(IflyException exception) {
        this.presenter.balanceView.showError(exception);
    }

    public void onFinish() {
        super.onFinish();
    }

    public void onResponse(Float balance) {
        this.presenter.balanceView.showGuGuBalance(balance);
    }

    public void onStart() {
        super.onStart();
    }
}
