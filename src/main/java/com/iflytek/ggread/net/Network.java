/*
 * Runs HTTP requests through HttpURLConnection and keeps at most one current Task per Network:
 * starting a request swaps it in under the Network lock and cancels the one it replaced. Each Task
 * guards its cancelled and done flags with its own monitor. finish sets done only when neither
 * flag is set, so a task ends with at most one terminal callback: COMPLETE, ERROR, or the CANCELED
 * that cancelRequest sends itself. Cancelling disconnects the live connection, which makes a
 * blocked read throw; the exception reaches finish, which then stays silent.
 */
package com.iflytek.ggread.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.iflytek.ggread.net.NetworkDelegate.NetworkState;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * One HTTP request at a time, run on its own worker thread; the delegate gets the body as
 * RECEIVED_DATA chunks and then one COMPLETE with the response headers, or ERROR. Cancelling a
 * running task reports CANCELED at once, on the caller's thread, and nothing more comes from it.
 */
public class Network {
    private static final String TAG = "Network";

    public enum MethodType {
        METHOD_GET, METHOD_POST
    }

    /** NETWORK_TYPE means no connection. */
    public enum NetworkType {
        NETWORK_TYPE, NETWORK_TYPE_CMWAP, NETWORK_TYPE_CMNET, NETWORK_TYPE_WIFI
    }

    private NetworkDelegate delegate;
    /**
     * The current task, read and replaced only under this Network's monitor.
     */
    private Task task;

    public void setDelegate(NetworkDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Headers with a null value are not sent; a POST without data sends an empty body. A task
     * still running is dropped without a callback.
     */
    public void startNetworkTask(String url, int type, MethodType methodType,
                                 Map<String, String> headers, String postData, boolean isGetMethod) {
        // Only METHOD_POST makes a POST; any other value, null included, leaves the connection at
        // its default GET.
        Task t = new Task(url, type, methodType == MethodType.METHOD_POST, headers, postData);
        Task old;
        // The swap is atomic, so two racing starts each cancel exactly the task they displaced.
        synchronized (this) {
            old = task;
            task = t;
        }
        if (old != null) {
            old.cancel();
        }
        new Thread(t, TAG).start();
    }

    public void cancelRequest() {
        Task t;
        synchronized (this) {
            t = task;
            task = null;
        }
        NetworkDelegate d = delegate;
        // cancel() returns false for a task that already finished, so CANCELED never follows a
        // COMPLETE or ERROR the delegate has seen.
        if (t != null && t.cancel() && d != null) {
            d.onLoadNetworkData(NetworkState.CANCELED, t.type, null, null, 0, 0);
        }
    }

    /** Stops a running task without a callback. */
    public void destroy() {
        Task t;
        synchronized (this) {
            t = task;
            task = null;
        }
        if (t != null) {
            t.cancel();
        }
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_TYPE;
        }
        // Wi-Fi is checked first; any other connected type is told apart by its APN text. For
        // example, extra info "CMWAP" lowercases to "cmwap" and gives NETWORK_TYPE_CMWAP, while
        // "cmnet" or a null extra gives NETWORK_TYPE_CMNET.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_TYPE_WIFI;
        }
        String apn = info.getExtraInfo();
        if (apn != null && apn.toLowerCase().contains("cmwap")) {
            return NetworkType.NETWORK_TYPE_CMWAP;
        }
        return NetworkType.NETWORK_TYPE_CMNET;
    }

    private class Task implements Runnable {
        final String url;
        final int type;
        final boolean post;
        final Map<String, String> headers;
        final String postData;
        private HttpURLConnection connection;
        private boolean cancelled;
        private boolean done;

        Task(String url, int type, boolean post, Map<String, String> headers, String postData) {
            this.url = url;
            this.type = type;
            this.post = post;
            this.headers = headers;
            this.postData = postData;
        }

        /** Returns false when the task had already finished or was cancelled. */
        boolean cancel() {
            HttpURLConnection conn;
            synchronized (this) {
                if (cancelled || done) {
                    return false;
                }
                cancelled = true;
                conn = connection;
            }
            // Disconnecting breaks a read the worker is blocked in; the exception it throws goes
            // to finish, which stays silent because cancelled is set.
            if (conn != null) {
                conn.disconnect();
            }
            return true;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                synchronized (this) {
                    // A cancel that came before the connection was published found nothing to
                    // disconnect, so this check stops the task here; the finally block still
                    // disconnects.
                    if (cancelled) {
                        return;
                    }
                    connection = conn;
                }
                // 20 s to connect and 30 s between reads; a timeout throws and is reported as
                // ERROR.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                }
                if (post) {
                    byte[] body = (postData != null) ? postData.getBytes("UTF-8") : new byte[0];
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // A fixed length streams the body without buffering it; a null postData sends
                    // a zero-length body.
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = conn.getResponseCode();
                // throws for an HTTP error status, which is then reported as ERROR
                InputStream in = conn.getInputStream();
                // -1 when the server sends no length, which turns off the percent updates below.
                long total = conn.getContentLength();
                long received = 0;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    received += n;
                    // Holding the task lock while delivering makes a cancel() wait until the
                    // current chunk is handed over, and no chunk is delivered once cancelled is
                    // set.
                    synchronized (this) {
                        NetworkDelegate d = delegate;
                        if (cancelled) {
                            return;
                        }
                        if (d != null && n > 0) {
                            // The buffer is reused by the next read, so the delegate gets its own
                            // copy of the n bytes. An exception the delegate throws here is not
                            // caught locally and ends the task with ERROR.
                            d.onLoadNetworkData(NetworkState.RECEIVED_DATA, type, null,
                                    Arrays.copyOf(buffer, n), n, status);
                            if (total > 0) {
                                // Percent uses long arithmetic: 8192 of 20000 bytes gives 819200 /
                                // 20000 = 40.
                                d.onUpdateState(NetworkState.RECEIVED_DATA, type, null, null,
                                        (int) received, (int) (received * 100 / total));
                            }
                        }
                    }
                }
                in.close();
                finish(NetworkState.COMPLETE, responseHeaders(conn), status);
            } catch (Exception e) {
                Log.w(TAG, url + ": " + e);
                // ERROR carries status 0; if the exception came from a cancel, finish drops this
                // callback.
                finish(NetworkState.ERROR, null, 0);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /** The task counts as done before the delegate hears of it, so it may start the next one. */
        private void finish(NetworkState state, Header[] responseHeaders, int status) {
            synchronized (this) {
                if (cancelled || done) {
                    return;
                }
                done = true;
            }
            NetworkDelegate d = delegate;
            if (d != null) {
                // Catching here keeps a delegate failure on COMPLETE from reaching run's catch,
                // where finish would return at once because done is set.
                try {
                    d.onLoadNetworkData(state, type, responseHeaders, null, 0, status);
                } catch (Exception e) {
                    Log.e(TAG, "delegate", e);
                }
            }
        }
    }

    /**
     * Flattens the header map into one BasicHeader per value, so a name with two values, such as
     * two Set-Cookie lines, yields two entries.
     */
    private static Header[] responseHeaders(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            // the status line comes under a null name
            if (e.getKey() != null) {
                for (String value : e.getValue()) {
                    list.add(new BasicHeader(e.getKey(), value));
                }
            }
        }
        return list.toArray(new Header[list.size()]);
    }
}
