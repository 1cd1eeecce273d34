/*
 * Finds the SIM's carrier by matching the operator code against fixed patterns; getCarrierName
 * tries them in order (mobile, unicom, telecom), and each try reads the code from the telephony
 * service again.
 */
package com.iflytek.lab.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's carrier, told by its operator code (MCC + MNC).
 */
public class SimUtils {

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // No telephony service or no operator code gives "", which no pattern matches, so
        // getCarrierName then returns "".
        return op == null ? "" : op;
    }

    private static boolean isChinaMobile(Context context) {
        // matches needs the whole code to fit the pattern, so "46002" matches but "460021" does
        // not.
        return operator(context).matches("4600[0278]");
    }

    public static boolean isChinaUnicom(Context context) {
        return operator(context).matches("4600[169]");
    }

    public static boolean isChinaTelecom(Context context) {
        return operator(context).matches("460(03|05|11)");
    }

    /**
     * "mobile", "unicom", "telecom", or "" for another or no SIM.
     */
    public static String getCarrierName(Context context) {
        if (isChinaMobile(context)) {
            return "mobile";
        }
        if (isChinaUnicom(context)) {
            return "unicom";
        }
        return isChinaTelecom(context) ? "telecom" : "";
    }
}
