/*
 * Sends HTTP requests through a single Network object to one of two server families, chosen by
 * USE_CMCC_INTERFACE or USE_PLUGIN_INTERFACE, and reports each outcome to a
 * ServerInterfaceDelegate. A call to newRequest or setNewRequest cancels any running task, clears
 * the per-request buffers, can answer from a fresh cache file, and otherwise adds standard headers
 * built from SystemInfo and settings before starting the task. Network then calls
 * onLoadNetworkData: RECEIVED_DATA chunks go to a temp file or a growing byte array, and COMPLETE,
 * CANCELED or ERROR hands the body to the delegate and clears that state. A loading dialog is
 * driven only by messages posted to the Handler made in the constructor. Static members are shared
 * by every instance: the per-Context URL stack behind the PrevUrl header, the detected network
 * type and the last requested URL.
 */
package com.iflytek.business.common.serverinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.net.Network;
import com.iflytek.ggread.net.Network.MethodType;
import com.iflytek.ggread.net.Network.NetworkType;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.ggread.widget.GuGuLoadingDialog;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.Compress;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.common.TelephonyInfo;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

import unnamed.DebugLog;

public class ServerInterface implements NetworkDelegate {
    private static final String TAG = ServerInterface.class.getSimpleName();

    /**
     * Selector values read by getRequestUrl and getRequestHeader; any other value yields a null
     * URL and an empty header map.
     */
    static public final int USE_CMCC_INTERFACE = 1;
    static public final int USE_PLUGIN_INTERFACE = 2;

    /**
     * Stack of page URLs, one entry per run of calls from the same Context; only the last entry is
     * ever read, by setRequestHeader for PrevUrl. Static, so all instances and all screens share
     * it.
     */
    static private ArrayList<ContextUrlInfo> contextUrlInfo;

    private ServerInterfaceDelegate delegate;
    private Context context;
    Network network;
    private Handler handler;
    GuGuLoadingDialog progressDialog;
    /**
     * When true, each request posts the loading dialog; the COMPLETE branch clears it temporarily
     * and uses the change to decide whether to hide the dialog or show a result message.
     */
    private boolean showDialog = true;
    /**
     * The request methods clear buffered data only when this is true; when false, that one call
     * keeps the data and sets the flag back to true.
     */
    private boolean resetData = true;

    /**
     * Request type of the last request started; setNewRequest compares against it to count
     * repeats.
     */
    private int prevRequestType = 0;
    /**
     * Counts repeated setNewRequest calls of one type; the 9001–9003 branch of onLoadNetworkData
     * retries only while this is below 3.
     */
    private int retryRequestCount = 0;

    /**
     * In-memory response body built from RECEIVED_DATA chunks when no temp file is open; dataLen
     * always equals data.length after an append, and both are cleared by resetData.
     */
    private byte[] data = null;
    private int dataLen = 0;

    /**
     * Static and overwritten by every constructor, so getRequestHeader sees the type detected by
     * the most recently created instance.
     */
    private static Network.NetworkType networkType = Network.NetworkType.NETWORK_TYPE_CMWAP;

    private static String FILE_EXTENSION_TEMP = ".tmp";
    /**
     * Target path of a file download; the body is streamed to this path plus FILE_EXTENSION_TEMP
     * and renamed here on COMPLETE.
     */
    private String fileName;
    private FileOutputStream fileStream;

    /**
     * Static record of the last URL requested or served from cache, shared by all instances.
     */
    public static String currRequestUrl;

    /**
     * Passed as the cancelable flag of the loading dialog, which decides between message code 2
     * and 1.
     */
    private boolean networkCanCancel = true;

    /**
     * Gets a request's end: its state, the result code, the request type, the body (or the file it
     * was saved to) and the response headers.
     */
    public interface ServerInterfaceDelegate {
        /**
         * result is the server's result-code header or 0 when none was read; for CANCELED and
         * ERROR data, filePath and headers are null and dataLen is 0, and a cache hit passes the
         * cache path with null headers.
         */
        void interfaceNotify(ServerInterface serverInterface, NetworkState state, int result, int type,
                             byte[] data, int dataLen, String filePath, Header[] headers);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one, and every dialog call below runs on that thread. The instance registers itself
     * as the Network delegate, so all network callbacks arrive in onLoadNetworkData.
     */
    public ServerInterface(Context context, ServerInterfaceDelegate delegate) {
        this.delegate = delegate;
        this.context = context;
        network = new Network();
        networkType = Network.getNetworkType(context);
        network.setDelegate(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message protocol: what 0 hides, 1 shows a non-cancelable dialog, 2 a cancelable
                // one; arg1 is showCancel, arg2 is download and obj is the text.
                if (msg.what != 0) {
                    if (progressDialog != null) {
                        // currContext is compared against the Context captured by the constructor;
                        // a dialog that belongs to another Context is dismissed and replaced.
                        if (progressDialog.currContext != context) {
                            progressDialog.dismiss();
                            progressDialog = new GuGuLoadingDialog(context, R.style.AlertDialogStyle);
                        }
                    } else {
                        progressDialog = new GuGuLoadingDialog(context, R.style.AlertDialogStyle);
                    }
                    progressDialog.network = network;

                    // Arguments map back from the message: text, showCancel from arg1, cancelable
                    // from what == 2, download from arg2.
                    progressDialog.update((String) msg.obj, (msg.arg1 == 1), (msg.what == 2),
                            (msg.arg2 == 1));

                    // The dialog is dismissed and then shown again if it is not showing; any
                    // exception from this is logged and not thrown out of handleMessage.
                    try {
                        progressDialog.dismiss();
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                        Logging.e("", e.toString());
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        };
    }

    /**
     * Encodes the flags into a Message for the handler. For example, cancelable true, showCancel
     * true and download false give what 2, arg1 1 and arg2 0. With show false, only a hide message
     * is posted.
     */
    private void showDialog(boolean show, String message, boolean showCancel,
                            boolean cancelable, boolean download) {
        if (show) {
            Message msg = handler.obtainMessage();
            if (cancelable) {
                msg.what = 2;
            } else {
                msg.what = 1;
            }
            msg.arg1 = showCancel ? 1 : 0;
            msg.arg2 = download ? 1 : 0;
            msg.obj = message;
            handler.sendMessage(msg);
        } else {
            hideDialog();
        }
    }

    /**
     * Closes any open temp-file stream, ignoring close failures, and forgets the target name and
     * buffered body; the .tmp file on disk is left in place. Runs at the start of a request and at
     * the end of every COMPLETE, CANCELED and ERROR.
     */
    private void resetData() {
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (Exception e) {
            }
            fileStream = null;
        }

        fileName = null;
        data = null;
        dataLen = 0;
    }

    /**
     * Writes the plugin header set into the caller's map, replacing entries with the same names;
     * most optional values are added only when non-null, some also only when non-empty. type
     * changes the Userid and password handling, and prev chooses which URL of the top stack entry
     * becomes PrevUrl.
     */
    public static void setRequestHeader(Map<String, String> requestProperty, int type,
                                        String refUrl, boolean prev) {
        requestProperty.put("Client-Agent", VersionInfo.getPluginClientAgent());
        requestProperty.put("packageName", IflyHelper.getPackageName());

        if (SystemInfo.pluginChannelID != null) {
            requestProperty.put("X-Channel-Code", SystemInfo.pluginChannelID);
        }
        if (SystemInfo.pluginToken != null) {
            requestProperty.put("Token", SystemInfo.pluginToken);
        }

        if (SystemInfo.currentCid != null && SystemInfo.currentCid.length() > 0) {
            requestProperty.put("cid", SystemInfo.currentCid);
        }

        if (SystemInfo.schemeId != null && SystemInfo.schemeId.length() > 0) {
            requestProperty.put("schemeId", SystemInfo.schemeId);
        }

        if (SystemInfo.readingConfigs.nd == 1) {
            requestProperty.put("nd", "1");
        }

        IflySetting iflySetting = IflySetting.getInstance();

        String userAccount = iflySetting.getString("userAccount");
        String logintype;
        if (SystemInfo.loginType == SystemInfo.LOGIN_TYPE_CM_WAP) {
            logintype = "1";
        } else {
            logintype = "0";
        }
        // Userid starts as a fixed value and is replaced below only when pluginUserlID is set; for
        // Request_PluginLoginAjax without a user type it is never replaced.
        requestProperty.put("Userid", "420618");
        // With both pluginUserType and SystemInfo.userAccount set, UserType is sent and this
        // method adds no password key.
        if ((SystemInfo.pluginUserType != null && SystemInfo.userAccount != null)) {
            if (SystemInfo.pluginUserlID != null) {
                requestProperty.put("Userid", SystemInfo.pluginUserlID);
            }
            requestProperty.put("UserType", SystemInfo.pluginUserType);
        } else {
            if (type == RequestType.Request_PluginLoginAjax) {
                if (SystemInfo.userAccount != null && SystemInfo.userAccount.length() > 0) {
                }

                requestProperty.put("password", "");
            } else {
                if (SystemInfo.pluginUserlID != null) {
                    requestProperty.put("Userid", SystemInfo.pluginUserlID);
                }

                // Only these two request types add a password key in this branch.
                switch (type) {
                    case RequestType.REQUEST_PLUGIN_AUTHENTICATE:
                    case RequestType.Request_PluginModifyPasswordAjax:
                        requestProperty.put("password", "");
                        break;

                    default:
                        break;
                }
            }
        }

        requestProperty.put("Logintype", logintype);
        // UserAccount comes from the stored setting, not from SystemInfo.userAccount, which is the
        // value tested above.
        requestProperty.put("UserAccount", userAccount);
        requestProperty.put("SupportFeeType", String.valueOf(SystemInfo.pluginSupportFeeType));
        if (SystemInfo.imei != null) {
            requestProperty.put("imei", SystemInfo.imei);
        }
        if (SystemInfo.imsi != null) {
            requestProperty.put("imsi", SystemInfo.imsi);
        }

        if (SystemInfo.phoneInfo != null) {
            // Format is manufacturer/model/release/sdk/width*height, for example
            // "Maker/Model/4.4/19/720*1280".
            requestProperty.put(
                    "DeviceAgent",
                    SystemInfo.phoneInfo.buildManufacturer + "/" + SystemInfo.phoneInfo.buildModel
                            + "/" + SystemInfo.phoneInfo.buildVersionRelease + "/"
                            + SystemInfo.phoneInfo.buildVersionSDK + "/"
                            + ConstantConfigs.nScreenWidth + "*" + ConstantConfigs.nScreenHeight);
        }

        String net;
        // Uses SystemInfo.networkType, not the static field set by the constructor; any value
        // outside the three cases is sent as "none".
        switch (SystemInfo.networkType) {
            case NETWORK_TYPE_CMWAP:
                net = "cmwap";
                break;

            case NETWORK_TYPE_CMNET:
                net = "cmnet";
                break;

            case NETWORK_TYPE_WIFI:
                net = "wifi";
                break;

            default:
                net = "none";
                break;
        }

        requestProperty.put("NetworkType", net);

        if (SystemInfo.pluginPackageID != null) {
            requestProperty.put("packageID", SystemInfo.pluginPackageID);
        }

        // Reads only the top stack entry: prev true sends that entry's earlier URL, false sends
        // its current one; a null or empty stack, or a null URL, adds no PrevUrl.
        if (ServerInterface.contextUrlInfo != null) {
            int size = ServerInterface.contextUrlInfo.size();
            if (size > 0) {
                ContextUrlInfo info = ServerInterface.contextUrlInfo.get(size - 1);

                if (prev) {
                    if (info.prevUrlInfo != null) {
                        requestProperty.put("PrevUrl",
                                info.prevUrlInfo);
                    }
                } else {
                    if (info.urlInfo != null) {
                        requestProperty.put("PrevUrl",
                                info.urlInfo);
                    }
                }
            }
        }

        // newRequest passes its own request URL here, so CurrUrl repeats the address being
        // fetched.
        if (refUrl != null) {
            requestProperty.put("CurrUrl", refUrl);
        }
    }

    /**
     * Works in three modes. reset clears the whole stack. A non-null urlInfo from the same Context
     * as the top entry (compared by identity) moves the current URL into prevUrlInfo and stores
     * the new one; from another Context it pushes a new entry with no previous URL. A null urlInfo
     * pops the top entry only if it belongs to this Context. Example: A sends "u1", then "u2",
     * giving top {A, prev u1, cur u2}; B sends "v1" and pushes {B, cur v1}; (B, null) pops back to
     * A's entry.
     */
    public static void setContextUrlInfo(Context context, String urlInfo, boolean reset) {
        if (reset) {
            if (ServerInterface.contextUrlInfo != null) {
                ServerInterface.contextUrlInfo.clear();
            }
        } else {
            if (urlInfo != null) {
                boolean add = false;
                if (ServerInterface.contextUrlInfo == null) {
                    ServerInterface.contextUrlInfo = new ArrayList<ContextUrlInfo>();
                    add = true;
                } else {
                    int size = ServerInterface.contextUrlInfo.size();
                    if (size > 0) {
                        ContextUrlInfo info = ServerInterface.contextUrlInfo.get(size - 1);
                        if (info.context == context) {
                            info.prevUrlInfo = info.urlInfo;
                            info.urlInfo = urlInfo;
                        } else {
                            add = true;
                        }
                    } else {
                        add = true;
                    }
                }

                if (add) {
                    ContextUrlInfo info = new ContextUrlInfo();
                    ServerInterface.contextUrlInfo.add(info);

                    info.context = context;
                    info.urlInfo = urlInfo;
                }
            } else {
                if (ServerInterface.contextUrlInfo != null) {
                    int size = ServerInterface.contextUrlInfo.size();
                    if (size > 0) {
                        ContextUrlInfo info = ServerInterface.contextUrlInfo.get(size - 1);
                        if (info.context == context) {
                            ServerInterface.contextUrlInfo.remove(size - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posting rather than dismissing directly keeps dismissal on the handler thread and after any
     * show message already queued.
     */
    public void hideDialog() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    public Context getContext() {
        return context;
    }

    public void cancelRequest() {
        if (network != null) {
            network.cancelRequest();
        }
    }

    public void destroy() {
        if (network != null) {
            network.destroy();
        }
    }

    public void setDelegate(ServerInterfaceDelegate delegate) {
        this.delegate = delegate;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setCanCancel(boolean flag) {
        networkCanCancel = flag;
    }

    public static String getRequestUrl(int useInterface, int requestType, String urlStr,
                                       String reqURL) {
        String typeUrlStr = null;

        switch (requestType) {
            case RequestType.Request_DrmAuthenticate:
            case RequestType.Request_DrmGetTicket:
                break;

            default:
                if (useInterface == USE_CMCC_INTERFACE) {
                    typeUrlStr = VersionInfo.CMCC_SERVER_URL;
                    if (reqURL != null) {
                        typeUrlStr += reqURL;
                    }
                } else if (useInterface == USE_PLUGIN_INTERFACE) {
                    if (requestType == RequestType.Request_PluginGetServerAddress) {
                        typeUrlStr = VersionInfo.PLUGIN_ROUTE_URL;
                    } else {
                        typeUrlStr = VersionInfo.getServerUrl();
                    }

                    if (urlStr != null) {
                        typeUrlStr += urlStr;

                        if (reqURL != null) {
                            typeUrlStr += ("?" + reqURL);
                        }
                    }
                }
                break;
        }

        return typeUrlStr;
    }

    /**
     * Sends an absolute URL with the plugin header set. requestProperty must be non-null when
     * urlStr is non-null, because setRequestHeader writes into it. Returns 0 only when there is no
     * Network; a cache hit, a started request and a null urlStr all return 1.
     */
    public int newRequest(String urlStr, int requestType, MethodType methodType,
                          boolean useCache, boolean disableStatsFeedback, String cacheFile,
                          Map<String, String> requestProperty, String postDataString,
                          boolean isGetMethod) {
        Logging.i(TAG, "urlStr:" + urlStr);
        if (network == null) {
            return 0;
        }

        // Buffers, the temp file and the retry counters belong to one request at a time, so any
        // running task is cancelled before they are reset.
        network.cancelRequest();

        if (resetData) {
            resetData();
        } else {
            resetData = true;
        }

        // The cache is used only for Request_DownloadFile with useCache and when
        // checkFileNeedUpdate returns false for a 10 × 60 × 1000 = 600000 ms window. The file is
        // then read on the calling thread and delivered as COMPLETE before returning, with no
        // network task and no dialog. If the read fails or the file is empty, the delegate is not
        // called, yet the method still returns 1.
        if (cacheFile != null) {
            if (requestType == RequestType.Request_DownloadFile) {
                if (useCache) {
                    if (!SystemInfo.checkFileNeedUpdate(cacheFile, 10 * 60 * 1000)) {
                        currRequestUrl = urlStr;

                        byte[] cacheData = null;
                        int cacheLen = 0;

                        FileInputStream cacheStream = null;
                        try {
                            cacheStream = new FileInputStream(cacheFile);
                            // The array size is taken from available() on the freshly opened file.
                            cacheLen = cacheStream.available();
                            cacheData = new byte[cacheLen];
                            cacheStream.read(cacheData);
                        } catch (Exception e) {
                            cacheLen = 0;
                        } finally {
                            if (cacheStream != null) {
                                try {
                                    cacheStream.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        if (delegate != null) {
                            if (cacheData != null && cacheLen > 0) {
                                DebugLog.log(cacheData);
                                delegate.interfaceNotify(this, NetworkState.COMPLETE, 0,
                                        requestType, cacheData, cacheLen, cacheFile, null);
                            }
                        }

                        return 1;
                    }
                }
            }

            // Without a cache hit, cacheFile becomes the download target. Both the target and its
            // .tmp are deleted first, so the target reappears only when COMPLETE renames the temp
            // file. If opening the stream fails, fileStream stays null and the body is buffered in
            // memory instead.
            fileName = new String(cacheFile);
            String tempFileName = fileName + FILE_EXTENSION_TEMP;

            File file = new File(fileName);
            file.delete();
            file = new File(tempFileName);
            file.delete();

            try {
                fileStream = new FileOutputStream(tempFileName);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        if (urlStr != null) {
            this.prevRequestType = requestType;
            // The counter always restarts here, unlike setNewRequest, which counts repeats of the
            // same type.
            retryRequestCount = 0;

            currRequestUrl = urlStr;

            setRequestHeader(requestProperty, requestType, urlStr, false);
            network.startNetworkTask(urlStr, requestType, methodType, requestProperty,
                    postDataString, isGetMethod);
        } else {
            // A null URL sends nothing, but the type is still recorded and the dialog is still
            // posted below.
            this.prevRequestType = requestType;
            retryRequestCount = 0;
        }

        // The dialog is posted after the task starts, and for a null URL too, but never on the
        // cache-hit return above.
        if (showDialog) {
            showDialog(true, "正在加载，请稍候", true, networkCanCancel, false);
        }

        return 1;
    }

    /**
     * Builds the URL and headers itself for the chosen interface. With urlStr set, the URL comes
     * from getRequestUrl and a new header map from getRequestHeader replaces requestProperty. With
     * only reqURL set, reqURL is the full address and headers depend on the type. With neither
     * set, nothing is sent. The cache and temp-file handling matches newRequest.
     */
    public int setNewRequest(int useInterface, String urlStr, String reqURL, int requestType,
                             MethodType methodType, boolean useCache, boolean disableStatsFeedback,
                             String cacheFile, Map<String, String> requestProperty,
                             String postDataString, boolean isGetMethod) {
        network.cancelRequest();

        if (resetData) {
            resetData();
        } else {
            resetData = true;
        }

        if (cacheFile != null) {
            if (requestType == RequestType.Request_DownloadFile) {
                if (useCache) {
                    if (!SystemInfo.checkFileNeedUpdate(cacheFile, 10 * 60 * 1000)) {
                        // A cache hit records reqURL as the current URL, not urlStr.
                        currRequestUrl = reqURL;

                        byte[] cacheData = null;
                        int cacheLen = 0;

                        FileInputStream cacheStream = null;
                        try {
                            cacheStream = new FileInputStream(cacheFile);
                            cacheLen = cacheStream.available();
                            cacheData = new byte[cacheLen];
                            cacheStream.read(cacheData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            cacheLen = 0;
                        } finally {
                            if (cacheStream != null) {
                                try {
                                    cacheStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (delegate != null) {
                            if (cacheData != null && cacheLen > 0) {
                                DebugLog.log(cacheData);
                                delegate.interfaceNotify(this, NetworkState.COMPLETE, 0,
                                        requestType, cacheData, cacheLen, cacheFile, null);
                            }
                        }

                        return 1;
                    }
                }
            }

            fileName = new String(cacheFile);
            String tempFileName = fileName + FILE_EXTENSION_TEMP;

            File file = new File(fileName);
            file.delete();
            file = new File(tempFileName);
            file.delete();

            try {
                fileStream = new FileOutputStream(tempFileName);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        if (urlStr != null) {
            // Repeats of one type count up: the first call after a different type sets 0, then 1,
            // 2 and 3. At 3, a 9001–9003 result is delivered instead of retried.
            if (this.prevRequestType == requestType) {
                retryRequestCount++;
            } else {
                retryRequestCount = 0;
            }
            this.prevRequestType = requestType;

            String requestUrl = getRequestUrl(useInterface, requestType, urlStr, reqURL);
            requestProperty = getRequestHeader(this, useInterface, urlStr, requestType,
                    methodType, requestProperty, requestUrl);

            network.startNetworkTask(requestUrl, requestType, methodType, requestProperty,
                    postDataString, isGetMethod);
        } else if (reqURL != null) {
            this.prevRequestType = requestType;
            retryRequestCount = 0;

            Map<String, String> tempRequestProperty = null;
            // The two Wap types send no header map; the online download types send the caller's
            // map unchanged, without the standard headers; all others get the standard set, with
            // reqURL as the CurrUrl value for the plugin interface.
            switch (requestType) {
                case RequestType.Request_WapReadPage:
                case RequestType.Request_WapSubscribe:
                    break;

                case RequestType.Request_OnlineDownloadFile:
                case RequestType.Request_OnlineDownloadFile2:
                    tempRequestProperty = requestProperty;
                    break;

                default:
                    currRequestUrl = reqURL;

                    tempRequestProperty = getRequestHeader(this, useInterface, urlStr,
                            requestType, methodType, requestProperty, reqURL);
                    break;
            }

            network.startNetworkTask(reqURL, requestType, methodType, tempRequestProperty,
                    postDataString, isGetMethod);
        } else {
            this.prevRequestType = requestType;
            retryRequestCount = 0;
        }

        if (showDialog) {
            showDialog(true, "正在加载，请稍候", true, networkCanCancel, false);
        }

        return 1;
    }

    /**
     * Builds the plugin header set with prev true, adds CallByPageAjax, DeviceId when stored and
     * vercode, and writes it as a flat JSON object of string values. Pairs follow HashMap
     * iteration order, with a comma only between pairs, for example {"a":"1","b":"2"}. A null
     * value is written by string concatenation as the text null inside quotes.
     */
    public static String getPluginRequestHeaderJsonData(String refUrl) {
        Map<String, String> requestProperty = new HashMap<String, String>();
        requestProperty.put("packageName", IflyHelper.getPackageName());
        setRequestHeader(requestProperty, 100, refUrl, true);
        requestProperty.put("CallByPageAjax", "1");

        IflySetting iflySetting = IflySetting.getInstance();
        String xpush_deviceid = iflySetting.getString("com.iflytek.read.IFLY_XPUSH_DEVICE_ID");

        if (xpush_deviceid != null && xpush_deviceid.length() != 0) {
            requestProperty.put("DeviceId", xpush_deviceid);
        }

        String vercode = String.valueOf(IflyHelper.getVersionCode());
        if (vercode.length() != 0) {
            requestProperty.put("vercode", vercode);
        }

        String jsonData = "{";
        Set<String> key = requestProperty.keySet();

        for (Iterator<String> prIterator = key.iterator(); prIterator.hasNext(); ) {
            String k = prIterator.next();
            jsonData += "\"" + k + "\":\"" + requestProperty.get(k) + "\"";

            if (prIterator.hasNext()) {
                jsonData += ",";
            }
        }
        jsonData += "}";

        return jsonData;
    }

    /**
     * Always returns a new map and never changes the caller's. The CMCC set is fixed headers plus
     * cookie, channel, user-id and login fields. For types other than Register, Authenticate and
     * ResetPassword, ClientHash and then every caller entry are added, and because putAll runs
     * last the caller's values override same-named defaults. The plugin set ignores
     * requestProperty and uses addRequestProperty as CurrUrl. Any other interface value returns an
     * empty map.
     */
    public static Map<String, String> getRequestHeader(ServerInterface serverInterface,
                                                       int useInterface, String urlStr, int type, MethodType methodType,
                                                       Map<String, String> requestProperty, String addRequestProperty) {
        Map<String, String> data = new HashMap<String, String>();

        switch (useInterface) {
            case USE_CMCC_INTERFACE:
                data.put("Client-Agent", VersionInfo.CLIENT_AGENT);
                data.put("APIVersion", VersionInfo.API_VERSION);
                data.put("Encoding-Type", "gzip");

                if (methodType == MethodType.METHOD_POST) {
                    data.put("Content-Type", "application/xml");
                }

                if (urlStr != null) {
                    data.put("Action", urlStr);
                }

                if (SystemInfo.cookie != null) {
                    data.put("Cookie", SystemInfo.cookie);
                }

                if (SystemInfo.channelID != null) {
                    data.put("X-Channel-Code", SystemInfo.channelID);
                }

                if (type == RequestType.Request_ResetPassword) {
                    data.put("user-id", "0");
                } else {
                    data.put("user-id", SystemInfo.userId);
                }
                String net;
                // Every type other than CMWAP, including none, is reported as WLAN, based on the
                // static field from the most recently created instance.
                if (networkType != NetworkType.NETWORK_TYPE_CMWAP) {
                    net = "WLAN";
                } else {
                    net = "CMWAP";
                }

                if ((SystemInfo.loginType == SystemInfo.LOGIN_TYPE_ACCOUNT)) {
                    data.put("x-cmread-msisdn", SystemInfo.userAccount);
                }
                data.put("x-up-bear-type", net);
                data.put("x-cmread-login-type", String.valueOf(SystemInfo.loginType));

                switch (type) {
                    case RequestType.Request_Register:
                    case RequestType.Request_Authenticate:
                    case RequestType.Request_ResetPassword:
                        break;

                    default:
                        if (SystemInfo.clientHash != null) {
                            data.put("ClientHash", SystemInfo.clientHash);
                        }

                        if (requestProperty != null) {
                            data.putAll(requestProperty);
                        }
                        break;
                }
                // only header names are logged; values carry cookies and tokens
                DebugLog.log(data.keySet().toString());
                return data;

            case USE_PLUGIN_INTERFACE:
                setRequestHeader(data, type, addRequestProperty, false);
                break;

            default:
                break;
        }
        DebugLog.log(data.keySet().toString());
        return data;
    }

    /**
     * Network callback for a request's progress and end. RECEIVED_DATA only accumulates bytes;
     * COMPLETE, CANCELED and ERROR notify the delegate and clear the per-request state.
     */
    @Override
    public void onLoadNetworkData(NetworkState state, int opt, Header headers[], byte[] data,
                                  int dataLen, int param) {
        switch (state) {
            case COMPLETE: {
                // The flag is saved and cleared; only the retry branch sets it back. Afterwards,
                // isShowDialog && !showDialog means no retry happened and the dialog must be
                // resolved.
                boolean isShowDialog = showDialog;
                showDialog = false;

                // In this branch the parameters data and dataLen are overwritten: for a file
                // download the temp file is closed, renamed to the target and read back whole, so
                // the delegate gets bytes as well as the path. Otherwise the buffered fields are
                // used, so bytes passed with COMPLETE itself are not used. A failed read-back
                // delivers null with length 0.
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fileStream = null;

                    File file = new File(fileName + FILE_EXTENSION_TEMP);
                    file.renameTo(new File(fileName));
                    file.delete();

                    FileInputStream cacheStream = null;
                    try {
                        cacheStream = new FileInputStream(fileName);
                        dataLen = cacheStream.available();
                        data = new byte[dataLen];
                        cacheStream.read(data);
                        cacheStream.close();
                    } catch (Exception e) {
                        dataLen = 0;
                        data = null;
                    }
                } else {
                    data = this.data;
                    dataLen = this.dataLen;
                }

                // The path is copied now because resetData clears the field before the delegate is
                // called.
                String fileName = this.fileName;

                int requestType = opt;
                int result = 0;
                // set when the server reports a gzip encoded body
                boolean save = false;

                // Headers are parsed only for types inside the CMCC index range. Other types keep
                // result 0 and save false, so they are always delivered and never unzipped.
                if (headers != null && opt >= RequestType.Request_CmccStartIndex && opt <= RequestType.Request_CmccEndIndex) {
                    String value;
                    for (int index = 0; index < headers.length; index++) {
                        Header header = headers[index];

                        String name = header.getName();

                        if (name.compareToIgnoreCase("result-code") == 0) {
                            value = header.getValue();
                            result = Integer.parseInt(value);
                        } else if (name.compareToIgnoreCase("Encoding-Type") == 0) {
                            value = header.getValue();
                            if (value.compareToIgnoreCase("gzip") == 0) {
                                save = true;
                            }
                        } else if (name.compareToIgnoreCase("Set-Cookie") == 0) {
                            value = header.getValue();
                            SystemInfo.cookie = value;
                        } else if (name.compareToIgnoreCase("x-result-msg") == 0) {
                            // the message header is ignored
                        } else if (name.compareToIgnoreCase("x-cmread-counter") == 0) {
                            value = header.getValue();
                            SystemInfo.counter = Integer.parseInt(value);
                        } else if (name.compareToIgnoreCase("Request-URL") == 0) {
                        }
                    }
                }

                boolean notify;

                // 0, 2016, 2017 and 7071 are delivered. 9001–9003 retry while retryRequestCount is
                // below 3 and are delivered after that. 9004 saves user info and is delivered. Any
                // other code is not delivered, but the dialog step below can still show its
                // message.
                switch (result) {
                    case 0:
                    case 2016:
                    case 2017:
                    case 7071:
                        notify = true;
                        break;

                    case 9001:
                    case 9002:
                    case 9003:
                        if (retryRequestCount < 3) {
                            // The SMS goes out only while sendSMSCount is 0; later retries reuse
                            // the same SystemInfo.random. The two-second sleep blocks whichever
                            // thread runs this callback.
                            if (SystemInfo.sendSMSCount == 0) {
                                SystemInfo.makeRandom();

                                TelephonyInfo.SendSms(SystemInfo.messagePort,
                                        SystemInfo.simsi + SystemInfo.random);
                                SystemInfo.sendSMSCount = 1;
                            }

                            SystemClock.sleep(2 * 1000);

                            // Restoring the flag lets the token request show its dialog and makes
                            // the check at the end skip hiding it.
                            showDialog = isShowDialog;
                            InterfaceRequest.GetToken(this, delegate, SystemInfo.random,
                                    SystemInfo.simsi, isShowDialog, true);
                            notify = false;
                            break;
                        }
                        notify = true;
                        break;

                    case 9004:
                        SystemInfo.saveUserInfo(context);
                        notify = true;
                        break;

                    default:
                        notify = false;
                        break;
                }

                // The body is unzipped only when it will be delivered and the server marked it
                // gzip; a failed unzip or failed write to the cache file delivers null with length
                // 0.
                if (notify && save && data != null && dataLen > 0) {
                    try {
                        data = Compress.unGZip(data);
                        dataLen = data.length;
                    } catch (Exception e) {
                        data = null;
                        dataLen = 0;
                    }
                    if (data != null && (dataLen > 0) && (fileName != null)) {
                        try {
                            FileOutputStream cacheFileStream = context.openFileOutput(
                                    fileName, Context.MODE_PRIVATE);
                            cacheFileStream.write(data);
                            cacheFileStream.close();
                        } catch (Exception e) {
                            dataLen = 0;
                            data = null;
                        }
                    }
                }

                // State is cleared before the delegate runs, so a request the delegate starts
                // inside interfaceNotify keeps its new temp stream and buffers.
                resetData();

                if (notify && delegate != null) {
                    DebugLog.log(data);
                    // Exceptions from the delegate are logged so the dialog step below still runs.
                    try {
                        delegate.interfaceNotify(this, NetworkState.COMPLETE, result,
                                requestType, data, dataLen, fileName, headers);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
                // For a non-zero result with a known message, the dialog is reused to show that
                // text as cancelable; otherwise it is hidden. For example, result 0 gives no
                // message and hides it.
                if (isShowDialog && !showDialog) {
                    String message = null;

                    if (result != 0) {
                        message = SystemInfo.getResultCodeMessage(result);
                    }
                    if (message != null) {
                        showDialog(true, message, false, true, true);
                    } else {
                        showDialog(false, null, false, true, true);
                    }
                }

                break;
            }

            // Clears buffers and reports CANCELED with no body; the dialog is left as it is.
            case CANCELED:
                resetData();
                DebugLog.log("networkCanceled");

                if (delegate != null) {
                    delegate.interfaceNotify(this, NetworkState.CANCELED, 0, opt, null, 0, null,
                            null);
                }
                break;

            // The dialog is hidden only when showDialog is set; buffers are then cleared and ERROR
            // is reported with no body.
            case ERROR:
                if (showDialog) {
                    showDialog(false, "", false, false, false);
                }

                resetData();
                DebugLog.log("networkError");

                if (delegate != null) {
                    delegate.interfaceNotify(this, NetworkState.ERROR, 0, opt, null, 0, null, null);
                }
                break;

            // Each chunk is written to the temp file when one is open; a failed write is printed
            // and that chunk is skipped. Otherwise the array grows by copying: with 100 bytes
            // buffered and a 50-byte chunk, a new 150-byte array gets the old bytes at 0–99 and
            // the chunk at 100–149, and dataLen becomes 150.
            case RECEIVED_DATA:
                if (data != null && dataLen > 0) {
                    if (fileStream != null) {
                        try {
                            fileStream.write(data, 0, dataLen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        byte[] temp = new byte[this.dataLen + dataLen];

                        if (this.data != null) {
                            System.arraycopy(this.data, 0, temp, 0, this.dataLen);
                            System.arraycopy(data, 0, temp, this.dataLen, dataLen);

                            this.dataLen += dataLen;
                        } else {
                            System.arraycopy(data, 0, temp, 0, dataLen);

                            this.dataLen = dataLen;
                        }
                        this.data = temp;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Progress updates from Network are ignored.
     */
    @Override
    public void onUpdateState(NetworkState state, int opt, Header headers[], byte[] data,
                              int dataLen, int downloadProgress) {
    }
}
