/*
 * Asks PayModel for the user's balance on either of two accounts, taking the plugin user id and
 * the phone from the view, and shows the result there. Each request gets its own static callback
 * that holds the presenter. On success the callback shows the matching balance, and on failure an
 * error; start and finish only defer to the base class.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IBalanceView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class BalancePresenter {

    final IBalanceView balanceView;

    public BalancePresenter(IBalanceView balanceView) {
        this.balanceView = balanceView;
    }

    public void balanceGuGu() {
        // A new PayModel and callback are made on each call.
        new PayModel().balanceGuGu(balanceView.getPluginUserId(), balanceView.getPhone(), new GuGuBalanceCallback(this));
    }

    public void balanceMiGu() {
        new PayModel().balanceMiGu(balanceView.getPluginUserId(), balanceView.getPhone(), new MiGuBalanceCallback(this));
    }

    static class MiGuBalanceCallback extends ActionCallback<Float> {

        final BalancePresenter presenter;

        MiGuBalanceCallback(BalancePresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Both balance requests use the same error display, so this call does not tell the view
         * which one failed.
         */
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

    static class GuGuBalanceCallback extends ActionCallback<Float> {

        final BalancePresenter presenter;

        GuGuBalanceCallback(BalancePresenter presenter) {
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
}
