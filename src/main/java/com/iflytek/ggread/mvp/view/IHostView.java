package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.Host;

import java.util.List;

/**
 * A view that lists the reading voices.
 */
public interface IHostView extends IView {
    /**
     * Receives the whole list of voices to show at once.
     */
    void showHosts(List<Host> hosts);
}
