/*
 * Has HostModel build the voice list and hands it to HostPresenterListener; HostModel calls the
 * listener synchronously, so all its callbacks have run before loadHost returns.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.HostModel;
import com.iflytek.ggread.mvp.view.IHostView;

/**
 * Loads the reading voices into a host view.
 */
public class HostPresenter {
    IHostView hostView;
    private HostModel hostModel = new HostModel();

    public HostPresenter(IHostView hostView) {
        this.hostView = hostView;
    }

    public void loadHost() {
        hostModel.loadHosts(new HostPresenterListener(this));
    }
}
