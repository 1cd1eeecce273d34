/*
 * Handles the retry button of a listen-error dialog by restarting the activity's bookListenView,
 * sending ACTION_LISTEN_BOOK_RETRY as a local broadcast, and then dismissing the dialog.
 */
package com.iflytek.ggread.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.lab.dialog.AlertDialog;

import android.support.v4.content.LocalBroadcastManager;

class ListenRetryClickListener implements AlertDialog.OnClickListener {
    /**
     * The reader activity is reached through the receiver's activity field.
     */
    final ReaderBroadcastReceiver receiver;
    final Context context;
    /**
     * This is the dialog that owns the button, and it is dismissed only after the retry broadcast
     * is sent.
     */
    final AlertDialog alertDialog;

    ListenRetryClickListener(ReaderBroadcastReceiver receiver, Context context, AlertDialog alertDialog) {
        this.receiver = receiver;
        this.context = context;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        receiver.activity.bookListenView.start();
        Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        alertDialog.dismiss();
    }
}
