package com.iflytek.ggread.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The reader's local broadcast receiver (registered in registerReceivers); the reader handles each
 * action, and the dialogs it builds here take this receiver.
 */
class GuGuBookReadActivity$16 extends BroadcastReceiver {
    final GuGuBookReadActivity this$0;

    GuGuBookReadActivity$16(GuGuBookReadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this$0.onReceive(this, context, intent);
    }
}
