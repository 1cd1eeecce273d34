/*
 * Dismisses the AlertDialog given at construction when its button is clicked, acting on its own
 * dialog reference rather than on a field of the activity.
 */
package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.lab.dialog.AlertDialog;

class SecondDialogDismissListener implements AlertDialog.OnClickListener {
    final ReaderBroadcastReceiver receiver;
    final AlertDialog dialog;

    SecondDialogDismissListener(ReaderBroadcastReceiver receiver, AlertDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
