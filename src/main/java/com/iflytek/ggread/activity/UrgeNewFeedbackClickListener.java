/*
 * On click, updates the activity's feedback button, posts an urge request for the current book
 * and, when the third download switch is on, shows the download dialog.
 */
package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.dialog.UpgradeDialog;

/**
 * \u6587\u4ef6\u540d\uff1a UrgeNewFeedbackClickListener.java
 */
class UrgeNewFeedbackClickListener implements View.OnClickListener {
    final GuGuBookReadActivity this$0;

    UrgeNewFeedbackClickListener(GuGuBookReadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        this.this$0.updateBtnFeedbackStatus(false, false);
        this.this$0.postBookUrgeFeedbackData(this.this$0.bookId);
        // The urge request is posted even when this switch is off. The switch only decides whether
        // the dialog appears.
        if (IflytekConfigs.downloadSwitch[2]) {
            UpgradeDialog.showDownLoadDialog(this.this$0, IflytekConfigs.CANCLE_TEXT, IflytekConfigs.FEED_CONTENT, "\u53d6\u6d88", 1, 1, 2);
        }
    }
}
