package com.iflytek.ggread.activity;

import android.os.Handler;
import android.os.Message;

import com.iflytek.business.common.serverinterface.SystemInfo;

/**
 * The splash's handler: arg1 4 opens the main screen, arg1 5 asks for leave to use the network.
 */
class AuthHandler extends Handler {
    private final GuGuAuthActivity activity;

    AuthHandler(GuGuAuthActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the thread whose Looper was current when the handler was built. Other arg1 values
     * and the what field are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 4) {
            activity.showMainActivity();
        } else if (msg.arg1 == 5) {
            SystemInfo.ShowBlockDialog(activity, 2);
        }
    }
}
