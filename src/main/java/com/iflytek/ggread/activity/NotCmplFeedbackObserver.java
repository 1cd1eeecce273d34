/*
 * Receives the outcome of posting not-complete feedback for the activity's book. Both the error
 * path and the result path save a feedback_book_not_cmpl record through Feedbacker, with 1 on
 * success and 0 otherwise. Both paths then send MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS to the
 * activity, and each failure path also sends a toast message.
 */
package com.iflytek.ggread.activity;

import com.iflytek.business.common.Result;
import com.iflytek.business.errorcorrect.Feedbacker;
import com.iflytek.pay.interfaces.IObserver;
import com.kuait.novel.R;

class NotCmplFeedbackObserver implements IObserver {
    final GuGuBookReadActivity activity;

    NotCmplFeedbackObserver(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int iErrorId) {
        // 4099 is the network error code
        if (iErrorId == 4099) {
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_TIP_TOAST, R.string.bookread_feedback_net_error);
        } else {
            // Every error id other than the network one gets the generic feedback error toast.
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_TIP_TOAST, R.string.bookread_feedback_other_error);
        }
        Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_book_not_cmpl", 0);
        // The MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS message carries CONST_UNABLE on success and
        // CONST_ENABLE on failure so the UI can restore the button state.
        activity.sendUITipMsg(GuGuBookReadActivity.MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS, null, GuGuBookReadActivity.CONST_ENABLE, 0);
    }

    @Override
    public void onResult(Result result) {
        // 4096 is the success state
        if (result.getState() == 0x00001000) {
            // 0x00001000 is hex for 4096, the same success value that UrgeNewFeedbackObserver
            // writes in decimal.
            Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_book_not_cmpl", 1);
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS, null, GuGuBookReadActivity.CONST_UNABLE, 0);
        } else {
            // Any other state saves 0, shows the generic toast and sends CONST_ENABLE, so it is
            // treated like a non-network error.
            Feedbacker.getInstance(activity.context).saveFeedbackRecord(activity.bookId, "feedback_book_not_cmpl", 0);
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_TIP_TOAST, R.string.bookread_feedback_other_error);
            activity.sendUITipMsg(GuGuBookReadActivity.MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS, null, GuGuBookReadActivity.CONST_ENABLE, 0);
        }
    }
}
