package com.iflytek.lab.util;

import android.content.Context;
import android.telephony.SmsManager;

public class SmsUtils {

    /**
     * Sends message to the number port, split into parts when it is long.
     */
    public static void sendSms(Context context, String port, String message) {
        SmsManager sms = SmsManager.getDefault();
        // The text is sent as one or more parts; no sent or delivery reports are asked for.
        sms.sendMultipartTextMessage(port, null, sms.divideMessage(message), null, null);
    }
}
