// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud), which no registry serves:
// the stand-in engine needs no app id or login, so creating the utility only hands back the one instance.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }
}
