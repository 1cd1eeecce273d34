package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IRechargeView;

public class RechargePresenter {

    final IRechargeView rechargeView;

    public RechargePresenter(IRechargeView rechargeView) {
        this.rechargeView = rechargeView;
    }

    public void recharge() {
        new PayModel().recharge(rechargeView.getPrice(), rechargeView.getUserId_2(), rechargeView.getPhone(),
                rechargeView.getCarrier(), new RechargePresenter$1(this));
    }

    public void queryRechargeState() {
        new PayModel().queryRechargeState(rechargeView.getRechargeId(), new RechargePresenter$2(this));
    }
}
