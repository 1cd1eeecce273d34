// Stand-in for the iFlytek push SDK's PushManager (com.iflytek.pushclient), which no registry serves:
// there is no push server here, so starting the push service does nothing.
package com.iflytek.pushclient;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context) {
    }
}
