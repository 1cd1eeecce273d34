package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.UpdateMsg;

public interface IUpdateView {

    void onCheckStart();

    /** updateMsg is null when the server offers no update. */
    void onUpdate(UpdateMsg updateMsg);

    /**
     * Distinct from onUpdate(null), which means no update was offered.
     */
    void onUpdateFailure();
}
