package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.UpdateModel;
import com.iflytek.ggread.mvp.view.IUpdateView;

public class UpdatePresenter {

    IUpdateView iUpdateView;

    public UpdatePresenter(IUpdateView iUpdateView) {
        this.iUpdateView = iUpdateView;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        new UpdateModel().checkUpdate(new UpdatePresenter$1(this));
    }
}
