package com.obvelia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.pushclient.PushManager;

import unnamed.PushServiceBinder;

/**
 * Receives push messages while the user's push switch is on: the push client does the work.
 */
public class PushService extends Service {
    private final PushServiceBinder binder = new PushServiceBinder(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is never read here, so the null intent that a sticky restart delivers is
        // harmless.
        PushManager.startWork(getApplicationContext());
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
