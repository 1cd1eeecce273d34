/*
 * Confirms a recharge by sending its id and the verification code to PayModel.confirmRecharge,
 * reporting through an order-confirm view. The callback shows progress on start and hides it on
 * finish. Any response shows success; a failure shows an error.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IOrderConfirmView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class RechargeConfirmPresenter {

    final IOrderConfirmView rechargeConfirmView;

    public RechargeConfirmPresenter(IOrderConfirmView rechargeConfirmView) {
        this.rechargeConfirmView = rechargeConfirmView;
    }

    public void confirm(String rechargeId, String verifyCode) {
        // A new PayModel and callback are made on each call.
        new PayModel().confirmRecharge(rechargeId, verifyCode, new RechargeConfirmCallback(this));
    }

    /**
     * A raw ActionCallback, so the response arrives as Object and its content is never looked at.
     */
    static class RechargeConfirmCallback extends ActionCallback {
        final RechargeConfirmPresenter presenter;

        RechargeConfirmCallback(RechargeConfirmPresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            this.presenter.rechargeConfirmView.showError(e);
        }

        public void onFinish() {
            super.onFinish();
            this.presenter.rechargeConfirmView.hideProgress();
        }

        public void onResponse(Object response) {
            this.presenter.rechargeConfirmView.showConfirmSuccessView();
        }

        public void onStart() {
            super.onStart();
            this.presenter.rechargeConfirmView.showProgress();
        }
    }
}
