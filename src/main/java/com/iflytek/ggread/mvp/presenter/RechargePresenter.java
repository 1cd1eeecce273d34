/*
 * Two steps of a recharge: recharge creates the order from the view's price, plugin user id, phone
 * and carrier and gets back a RechargeRecord that says how to pay. queryRechargeState later asks
 * whether the payment went through, using a recharge id the view supplies. Each step has its own
 * callback that maps results onto the view.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.RechargeRecord;
import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IRechargeView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class RechargePresenter {

    final IRechargeView rechargeView;

    public RechargePresenter(IRechargeView rechargeView) {
        this.rechargeView = rechargeView;
    }

    public void recharge() {
        new PayModel().recharge(rechargeView.getPrice(), rechargeView.getPluginUserId(), rechargeView.getPhone(),
                rechargeView.getCarrier(), new RechargeCallback(this));
    }

    public void queryRechargeState() {
        new PayModel().queryRechargeState(rechargeView.getRechargeId(), new RechargeStateCallback(this));
    }

    static class RechargeCallback extends ActionCallback<RechargeRecord> {
        final RechargePresenter presenter;

        RechargeCallback(RechargePresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            this.presenter.rechargeView.showError(e);
        }

        public void onFinish() {
            super.onFinish();
            this.presenter.rechargeView.hideProgress();
        }

        public void onResponse(RechargeRecord record) {
            this.presenter.rechargeView.onSuccess(record);
        }

        public void onStart() {
            super.onStart();
            this.presenter.rechargeView.showProgress();
            // hideError clears an earlier failure as the new attempt shows progress.
            this.presenter.rechargeView.hideError();
        }
    }

    /**
     * Has no onFinish override, so the end of a query triggers nothing on the view here.
     */
    static class RechargeStateCallback extends ActionCallback<String> {
        final RechargePresenter presenter;

        RechargeStateCallback(RechargePresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            // A failed query goes to onGetRechargeResultError rather than showError, which keeps
            // it apart from a failed recharge.
            this.presenter.rechargeView.onGetRechargeResultError();
        }

        /**
         * "1" means success and "2" means failure; anything else, such as "0", "" or null, counts
         * as still recharging. equals is called on the literal, so a null state does not throw.
         */
        public void onResponse(String state) {
            if ("1".equals(state)) {
                this.presenter.rechargeView.onRechargeSuccess();
                return;
            }
            if ("2".equals(state)) {
                this.presenter.rechargeView.onRechargeFailed();
                return;
            }
            this.presenter.rechargeView.onRecharging();
        }

        public void onStart() {
            super.onStart();
            this.presenter.rechargeView.showQueryRechargeStateView();
        }
    }
}
