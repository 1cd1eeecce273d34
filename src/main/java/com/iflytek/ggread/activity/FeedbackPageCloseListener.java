/*
 * Hides the reading activity's feedback page when the view it is attached to is clicked. The class
 * keeps no state of its own.
 */
package com.iflytek.ggread.activity;

import android.view.View;

/**
 * \u6587\u4ef6\u540d\uff1a FeedbackPageCloseListener.java
 */
class FeedbackPageCloseListener implements View.OnClickListener {
    final GuGuBookReadActivity activity;

    FeedbackPageCloseListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.hideFeedbackPage();
    }
}
