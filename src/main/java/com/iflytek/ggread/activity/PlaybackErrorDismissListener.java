/*
 * Dismisses the activity's playbackErrorDialog, reached through the receiver's activity field,
 * when the dialog's button is clicked.
 */
package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.lab.dialog.AlertDialog;

class PlaybackErrorDismissListener implements AlertDialog.OnClickListener {
    final ReaderBroadcastReceiver receiver;

    PlaybackErrorDismissListener(ReaderBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        receiver.activity.playbackErrorDialog.dismiss();
    }
}
