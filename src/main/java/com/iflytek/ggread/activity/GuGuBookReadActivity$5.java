package com.iflytek.ggread.activity;

import android.view.View;

/**
 * \u6587\u4ef6\u540d\uff1a GuGuBookReadActivity$5.java
 */
class GuGuBookReadActivity$5 implements View.OnClickListener {
    final GuGuBookReadActivity this$0;

    GuGuBookReadActivity$5(GuGuBookReadActivity bookreadactivity) {
        this.this$0 = bookreadactivity;
    }

    @Override
    public void onClick(View view) {
        // Closes the feedback page when the view is clicked.
        this.this$0.hideFeedbackPage();
    }
}
