package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IOrderConfirmView;

public class RechargeConfirmPresenter {

    final IOrderConfirmView rechargeConfirmView;

    public RechargeConfirmPresenter(IOrderConfirmView rechargeConfirmView) {
        this.rechargeConfirmView = rechargeConfirmView;
    }

    public void confirm(String rechargeId, String verifyCode) {
        new PayModel().confirmRecharge(rechargeId, verifyCode, new RechargeConfirmPresenter$1(this));
    }
}
