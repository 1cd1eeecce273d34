package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.ITokenView;

public class TokenPresenter {

    final ITokenView tokenView;

    public TokenPresenter(ITokenView tokenView) {
        this.tokenView = tokenView;
    }

    public void getToken(String phone) {
        new PayModel().getToken(phone, new TokenPresenter$1(this));
    }
}
