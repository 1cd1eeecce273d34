/*
 * Click handler that sets the not-complete feedback button status with two false flags, then posts
 * not-complete feedback for the activity's bookId.
 */
package com.iflytek.ggread.activity;

import android.view.View;

class NotCmplFeedbackClickListener implements View.OnClickListener {
    final GuGuBookReadActivity activity;

    NotCmplFeedbackClickListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateTvFeedbackBtnStatus(false, false);
        activity.postBookNotCmplFeedbackData(activity.bookId);
    }
}
