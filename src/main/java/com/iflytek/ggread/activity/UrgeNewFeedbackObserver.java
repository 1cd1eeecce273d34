/*
 * Receives the outcome of the feedback_urge_new request for the activity's book and follows the
 * same pattern as NotCmplFeedbackObserver, but sends MSG_UPDATE_BTN_URGE_BOOK_STATUS. A result
 * with state 4096 saves 1. A network error (4099), any other error id, or any other result state
 * shows a toast, saves 0 and re-sends the button status.
 */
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
            // The toast text depends on the error id, and exactly one toast is sent for each
            // error.
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_TIP_TOAST,
                    R.string.bookread_feedback_net_error);
        } else {
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_TIP_TOAST,
                    R.string.bookread_feedback_other_error);
        }
        // The record is saved with 0 before the MSG_UPDATE_BTN_URGE_BOOK_STATUS message is sent.
        Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_urge_new", 0);
        activity.sendUITipMsg(GuGuBookReadActivity.MSG_UPDATE_BTN_URGE_BOOK_STATUS, null, GuGuBookReadActivity.CONST_ENABLE, 0);
    }

    @Override
    public void onResult(Result result) {
        // 4096 is the success state
        if (result.getState() == 4096) {
            Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_urge_new", 1);
            // The third argument of that message is CONST_UNABLE here and CONST_ENABLE on every failure path.
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_UPDATE_BTN_URGE_BOOK_STATUS, null, GuGuBookReadActivity.CONST_UNABLE, 0);
        } else {
            // A result with a non-success state carries no error id, so it always gets the generic
            // toast and never the network one.
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_TIP_TOAST,
                    R.string.bookread_feedback_other_error);
            Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_urge_new", 0);
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_UPDATE_BTN_URGE_BOOK_STATUS, null, GuGuBookReadActivity.CONST_ENABLE, 0);
        }
    }
}
