/*
 * Posts end-of-book reports. The two public methods differ only in content type. post builds the
 * form body, calls the observer's onStart and starts a POST through a new ServerInterface with no
 * dialog. FeedbackResultDelegate turns the answer into observer callbacks. Records live in the
 * "feedback_record" preferences, keyed by type + "_" + bookId, and are read and written by
 * callers.
 */
package com.iflytek.business.errorcorrect;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.business.common.Result;
import com.iflytek.business.common.serverinterface.InterfaceRequest;
import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.interfaces.HttpRequestDelegate;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.net.Network.MethodType;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.lab.util.Logging;
import com.iflytek.pay.interfaces.IObserver;
import com.iflytek.util.common.IflyHelper;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The reader's end-of-book reports ("urge an update", "report incomplete"), posted to the content server's
 * ajax/user/feedback.ajax, and a record per book and report of how the last one went.
 */
public class Feedbacker {
    /**
     * The first caller's context is kept and used for every later request.
     */
    private static Feedbacker instance;
    private final Context context;
    private final SharedPreferences records;

    private Feedbacker(Context context) {
        this.context = context;
        records = context.getApplicationContext().getSharedPreferences("feedback_record", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized Feedbacker getInstance(Context context) {
        if (instance == null) {
            instance = new Feedbacker(context);
        }
        return instance;
    }

    /** 1 when the report of this type for this book went through, else 0. */
    public int getFeedbackRecord(String bookId, String type) {
        // Type "t" and book "42" use the key "t_42"; a missing key yields 0.
        return records.getInt(type + "_" + bookId, 0);
    }

    public void saveFeedbackRecord(String bookId, String type, int record) {
        // commit writes the preference synchronously on the calling thread.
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
        // A new delegate per post gives each request its own observer.
        HttpRequestDelegate delegate = new FeedbackResultDelegate(this);
        delegate.mRequestObserver = observer;
        String postData;
        try {
            // content is appended as is, since callers encode it. Version, channel and guid are
            // UTF-8 encoded, and a null user id is sent as an empty guid.
            postData = "contenttype=" + contentType + "&content=" + content
                    + "&version=" + URLEncoder.encode(IflyHelper.getVersionName(), "UTF-8")
                    + "&channelcode=" + URLEncoder.encode(String.valueOf(SystemInfo.pluginChannelID), "UTF-8")
                    + "&guid=" + URLEncoder.encode(SystemInfo.pluginUserlID == null ? "" : SystemInfo.pluginUserlID, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, this shorter body drops version, channel and guid.
            postData = "contenttype=" + contentType + "&content=" + content;
        }
        // onStart is called before the request is started.
        if (observer != null) {
            observer.onStart();
        }
        ServerInterface serverInterface = new ServerInterface(context, delegate);
        serverInterface.setShowDialog(false);
        // A POST with no query and postData as the body; the request type names it as the feedback
        // post.
        serverInterface.setNewRequest(ServerInterface.USE_PLUGIN_INTERFACE, "ajax/user/feedback.ajax", null,
                RequestType.Request_PluginPostSendFeedBack, MethodType.METHOD_POST, false, true, null,
                new HashMap<String, String>(), postData, false);
    }

    static class FeedbackResultDelegate extends HttpRequestDelegate {
        final Feedbacker feedbacker;

        FeedbackResultDelegate(Feedbacker feedbacker) {
            super();
            this.feedbacker = feedbacker;
        }

        @Override
        public void interfaceNotify(ServerInterface serverInterface, NetworkDelegate.NetworkState state, int resultCode, int type, byte[] data, int dataLen, String filePath, Header[] headers) {
            JSONObject root;
            super.interfaceNotify(serverInterface, state, resultCode, type, data, dataLen, filePath, headers);
            Result result = new Result();
            Logging.d("Feedbacker", "InterfaceNotify ");
            String resultJson = null;
            // A network error reports onError(4099) and never calls onResult.
            if (state == NetworkDelegate.NetworkState.ERROR) {
                if (this.mRequestObserver != null) {
                    this.mRequestObserver.onError(4099);
                }
            } else if (state == NetworkDelegate.NetworkState.COMPLETE) {
                if (data != null && dataLen > 0) {
                    try {
                        resultJson = new String(data, "UTF-8");
                    } catch (Exception e) {
                    }
                }
                // With an empty body, resultJson stays null, so onResult still runs with state 0,
                // the int default.
                if (resultJson != null) {
                    try {
                        Logging.i("Feedbacker", "result json str : " + resultJson);
                        root = new JSONObject(resultJson);
                        if (root != null) {
                            // Status 1000 gives 4096 and any other status gives 4098. A missing
                            // "status" field or invalid JSON throws and gives 4099.
                            if (InterfaceRequest.isRequestSuccess(root.getInt("status"))) {
                                result.setState(4096);
                            } else {
                                result.setState(4098);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        result.setState(4099);
                    }
                }
                if (this.mRequestObserver != null) {
                    this.mRequestObserver.onResult(result);
                }
            } else if (this.mRequestObserver != null) {
                this.mRequestObserver.onError(4099);
            }
        }
    }
}
