/*
 * Acts as its own Network delegate. request resets the body buffer and starts the task. Each
 * RECEIVED_DATA callback appends a chunk, and any other state ends the request: the charset is
 * read from Content-Type and the delegate is notified. The body is handed over only for COMPLETE;
 * other end states pass null with length 0. The buffer is shared between request and callbacks.
 */
package com.iflytek.business.common.serverinterface;

import android.content.Context;

import com.iflytek.ggread.net.Network;
import com.iflytek.ggread.net.NetworkDelegate;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.Header;

/**
 * One request at a time over Network, handing its delegate the whole body at once with the HTTP
 * status, the response's charset and headers.
 */
public class NetworkHelper implements NetworkDelegate {

    public interface NewNetworkDelegate {
        void onNotify(NetworkHelper networkHelper, NetworkDelegate.NetworkState state, int requestType,
                      int statusCode, byte[] data, int length, String charset, Header[] headers);
    }

    private final NewNetworkDelegate delegate;
    private final Network network = new Network();
    private ByteArrayOutputStream body = new ByteArrayOutputStream();

    /**
     * The context is not kept; only the delegate is stored, and this helper registers itself with
     * its Network.
     */
    public NetworkHelper(Context context, NewNetworkDelegate delegate) {
        this.delegate = delegate;
        network.setDelegate(this);
    }

    public static boolean checkFileNeedUpdate(String path, long timeInMillis) {
        return SystemInfo.checkFileNeedUpdate(path, timeInMillis);
    }

    /**
     * Starts the request, dropping one still running; the headers are sent as given.
     */
    public int request(String url, int requestType, Network.MethodType methodType, boolean useCache,
                       boolean disableStatsFeedback, String cacheFile, Map<String, String> headers,
                       String postData, boolean isGetMethod) {
        // A fresh buffer keeps an earlier response's bytes out of this one. The method returns 1
        // at once, without waiting for the task.
        body = new ByteArrayOutputStream();
        network.startNetworkTask(url, requestType, methodType, headers, postData, isGetMethod);
        return 1;
    }

    @Override
    public void onLoadNetworkData(NetworkState state, int opt, Header[] headers, byte[] data, int dataLen, int param) {
        if (state == NetworkState.RECEIVED_DATA) {
            body.write(data, 0, dataLen);
            return;
        }
        String charset = null;
        if (headers != null) {
            for (Header header : headers) {
                String value = header.getValue();
                // "text/html; charset=UTF-8" yields "UTF-8". If several Content-Type headers carry
                // a charset, the last one wins.
                if ("Content-Type".equalsIgnoreCase(header.getName()) && value.contains("charset=")) {
                    charset = value.substring(value.indexOf("charset=") + 8).trim();
                }
            }
        }
        byte[] bytes = state == NetworkState.COMPLETE ? body.toByteArray() : null;
        // The callback's param is passed to the delegate as the status code.
        delegate.onNotify(this, state, opt, param, bytes, bytes == null ? 0 : bytes.length, charset, headers);
    }

    @Override
    public void onUpdateState(NetworkState state, int opt, Header[] headers, byte[] data, int dataLen, int downloadProgress) {
    }
}
