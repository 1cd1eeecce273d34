package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IBalanceView;

public class BalancePresenter {

    final IBalanceView balanceView;

    public BalancePresenter(IBalanceView balanceView) {
        this.balanceView = balanceView;
    }

    public void balanceGuGu() {
        new PayModel().balanceGuGu(balanceView.getUserId_2(), balanceView.getPhone(), new BalancePresenter$2(this));
    }

    public void balanceMiGu() {
        new PayModel().balanceMiGu(balanceView.getUserId_2(), balanceView.getPhone(), new BalancePresenter$1(this));
    }
}
