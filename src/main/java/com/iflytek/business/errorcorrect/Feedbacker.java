package com.iflytek.business.errorcorrect;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.interfaces.HttpRequestDelegate;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.net.Network.MethodType;
import com.iflytek.pay.interfaces.IObserver;
import com.iflytek.util.common.IflyHelper;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The reader's end-of-book reports ("urge an update", "report incomplete"), posted to the content server's
 * ajax/user/feedback.ajax, and a record per book and report of how the last one went.
 */
public class Feedbacker {
    private static Feedbacker instance;
    private final Context context;
    private final SharedPreferences records;

    private Feedbacker(Context context) {
        this.context = context;
        records = context.getApplicationContext().getSharedPreferences("feedback_record", Context.MODE_PRIVATE);
    }

    public static synchronized Feedbacker getInstance(Context context) {
        if (instance == null) {
            instance = new Feedbacker(context);
        }
        return instance;
    }

    /** 1 when the report of this type for this book went through, else 0. */
    public int getFeedbackRecord(String bookId, String type) {
        return records.getInt(type + "_" + bookId, 0);
    }

    public void saveFeedbackRecord(String bookId, String type, int record) {
        records.edit().putInt(type + "_" + bookId, record).commit();
    }

    /** content comes URL-encoded. */
    public void syncPostBookUrgeInfo(String content, IObserver observer) {
        post(ConstantConfigs.FEEDBACK_CONTENTTYPE_BOOK_REMINDER_UPDATE, content, observer);
    }

    /** content comes URL-encoded. */
    public void syncPostBookNotCmplInfo(String content, IObserver observer) {
        post(ConstantConfigs.FEEDBACK_CONTENTTYPE_BOOK_NOT_COMPLETE, content, observer);
    }

    private void post(int contentType, String content, IObserver observer) {
        HttpRequestDelegate delegate = new Feedbacker$4(this);
        delegate.mRequestObserver = observer;
        String postData;
        try {
            postData = "contenttype=" + contentType + "&content=" + content
                    + "&version=" + URLEncoder.encode(IflyHelper.getVersionName(), "UTF-8")
                    + "&channelcode=" + URLEncoder.encode(String.valueOf(SystemInfo.pluginChannelID), "UTF-8")
                    + "&guid=" + URLEncoder.encode(SystemInfo.pluginUserlID == null ? "" : SystemInfo.pluginUserlID, "UTF-8");
        } catch (Exception e) {
            postData = "contenttype=" + contentType + "&content=" + content;
        }
        if (observer != null) {
            observer.onStart();
        }
        ServerInterface serverInterface = new ServerInterface(context, delegate);
        serverInterface.setShowDialog(false);
        serverInterface.setNewRequest(ServerInterface.USE_PLUGIN_INTERFACE, "ajax/user/feedback.ajax", null,
                RequestType.Request_PluginPostSendFeedBack, MethodType.METHOD_POST, false, true, null,
                new HashMap<String, String>(), postData, false);
    }
}
