/*
 * Broadcast receiver that writes a trace entry for every delivered intent, and a second entry only
 * when the action is seeb.acceptBroadCastSuccess.
 */
package com.obvelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.TraceLog;

public class AcceptReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        TraceLog.log("AcceptReceiver seeb.sendBroadCastSuccess");
        if (intent.getAction().equals("seeb.acceptBroadCastSuccess")) {
            TraceLog.log("对方接收成功....");
        }
    }
}
