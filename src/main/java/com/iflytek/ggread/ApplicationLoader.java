/*
 * Holds one shared loader that runs the app's one-time startup of its libraries. The manifest
 * TEST_FLAG first switches analytics debug mode and logging together. Settings, the dispatcher,
 * the speech utility, crash capture, page tracking and the push service are then started in that
 * order. The loader keeps the context from the first getInstance call.
 */
package com.iflytek.ggread;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.lab.util.Logging;
import com.iflytek.pushclient.PushManager;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.setting.IflySetting;

public final class ApplicationLoader {
    private static final String TAG = "ApplicationLoader";
    private static volatile ApplicationLoader mInstance;
    private boolean mAppInitFlag;
    private Context mContext;

    private ApplicationLoader(Context context) {
        this.mAppInitFlag = false;
        this.mContext = context;
    }

    /**
     * Creation happens under the class lock, so concurrent first callers share one instance. Later
     * calls return it and ignore their context argument.
     */
    public static ApplicationLoader getInstance(Context context) {
        synchronized (ApplicationLoader.class) {
            if (mInstance == null) {
                mInstance = new ApplicationLoader(context);
            }
        }
        return mInstance;
    }

    public void initApp() {
        if (!this.mAppInitFlag) {
            // The flag is set before any step runs, so a repeated call does nothing, even if an
            // earlier call threw partway through.
            this.mAppInitFlag = true;
            boolean test_flag = IflyHelper.getMetaBoolean("TEST_FLAG");
            FlowerCollector.setDebugMode(test_flag);
            Logging.setEnabled(test_flag);
            Logging.d(TAG, "device info:" + IflyHelper.getDeviceInfo(this.mContext));
            IflySetting.getInstance().init(this.mContext);
            Dispatch.getInstance();
            SpeechUtility.createUtility(this.mContext, "appid=YOUR_APP_ID,engine_mode=msc");
            FlowerCollector.setCaptureUncaughtException(true);
            FlowerCollector.openPageMode(true);
            PushManager.startWork(this.mContext.getApplicationContext());
        }
    }
}
