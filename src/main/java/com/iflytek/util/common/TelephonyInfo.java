/*
 * Reads device facts from Build and SIM facts from the telephony service, which is fetched afresh
 * on each call. The id getters turn a refused permission into null instead of throwing.
 */
package com.iflytek.util.common;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

    public static class PhoneInfo {
        public String buildManufacturer;
        public String buildModel;
        public String buildVersionRelease;
        public int buildVersionSDK;
    }

    /**
     * The context is not used; all four fields come from Build.
     */
    public static PhoneInfo GetPhoneInfo(Context context) {
        PhoneInfo info = new PhoneInfo();
        info.buildManufacturer = Build.MANUFACTURER;
        info.buildModel = Build.MODEL;
        info.buildVersionRelease = Build.VERSION.RELEASE;
        info.buildVersionSDK = Build.VERSION.SDK_INT;
        return info;
    }

    public static boolean HasSimCard(Context context) {
        // Only the READY state counts, so a locked SIM and an absent one both read as no SIM.
        return manager(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Device id, or null when the system does not give it (no permission).
     */
    public static String getIMEI(Context context) {
        try {
            // Only SecurityException is caught; any other failure reaches the caller.
            return manager(context).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Subscriber id of the SIM, or null when there is none or the system does not give it.
     */
    public static String getIMSI(Context context) {
        try {
            return manager(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void SendSms(String number, String text) {
        // Sends text as a single message without splitting, unlike SmsUtils.sendSms, and asks for
        // no sent or delivery notices.
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
