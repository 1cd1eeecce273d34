package com.iflytek.ggread.activity;

import com.iflytek.business.common.Result;
import com.iflytek.business.errorcorrect.Feedbacker;
import com.iflytek.pay.interfaces.IObserver;
import com.kuait.novel.R;

class UrgeNewFeedbackObserver implements IObserver {
    final GuGuBookReadActivity activity;

    UrgeNewFeedbackObserver(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int iErrorId) {
        // 4099 is the network error code
        if (iErrorId == 4099) {
            activity.sendUITipMsg(10204,
                    R.string.bookread_feedback_net_error);
        } else {
            activity.sendUITipMsg(10204,
                    R.string.bookread_feedback_other_error);
        }
        // The record is saved with 0 before the 10205 status message is sent.
        Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_urge_new", 0);
        activity.sendUITipMsg(10205, null, 0, 0);
    }

    @Override
    public void onResult(Result result) {
        // 4096 is the success state
        if (result.getState() == 4096) {
            Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_urge_new", 1);
            // The third argument of the 10205 message is 1 here and 0 on every failure path.
            activity.sendUITipMsg(10205, null, 1, 0);
        } else {
            // Unlike the not-complete observer, the tip is sent here before the record is saved.
            activity.sendUITipMsg(10204,
                    R.string.bookread_feedback_other_error);
            Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_urge_new", 0);
            activity.sendUITipMsg(10205, null, 0, 0);
        }
    }
}
