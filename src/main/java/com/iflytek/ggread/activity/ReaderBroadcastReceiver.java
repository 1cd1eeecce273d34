package com.iflytek.ggread.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The reader's local broadcast receiver (registered in registerReceivers); the reader handles each
 * action, and the dialogs it builds here take this receiver.
 */
class ReaderBroadcastReceiver extends BroadcastReceiver {
    final GuGuBookReadActivity activity;

    ReaderBroadcastReceiver(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onReceive(this, context, intent);
    }
}
