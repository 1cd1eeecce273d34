/*
 * Builder for a single HTTP call on one shared OkHttpClient. Chained setters store the method,
 * URL, sorted parameters, signing flag, data node and the envelope's code and message names;
 * enqueue then builds the request and sends it asynchronously. On the network thread the body is
 * read, the HTTP status checked, the code compared with successCode, and the data turned into T by
 * the parser or by Gson. Every exception on that path goes through fail, which reports onFailure
 * and then onFinish. Instances are made through newInstance.
 */
package com.iflytek.lab.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.lab.IflyApplication;
import com.iflytek.lab.R;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.handler.Dispatch;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends one GET or POST and delivers the answer to an ActionCallback on the UI thread, the way
 * LocalFileManager does for files: onStart, onRawResponse, then onResponse or onFailure, then
 * onFinish. The answer is an envelope {"returnCode":"0000","returnMsg":..,"data":..}; data (or
 * its node) goes to the parser, or to Gson when no parser is set.
 */
public class RequestManager2 {
    static final String TAG = RequestManager2.class.getName();

    /**
     * One client serves all instances, so its connection pool and dispatcher are reused across
     * calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private boolean post;
    private String url;
    /**
     * A TreeMap keeps the keys sorted, so the query string and the signed text come out in the
     * same order whatever order addParams was called in.
     */
    private final Map<String, String> params = new TreeMap<String, String>();
    private boolean signature;
    private String node;
    private AbstractParser parser;
    private String codeNodeName = "returnCode";
    private String messageNodeName = "returnMsg";
    private String successCode = IflyException.SUCCESS;

    protected RequestManager2() {
    }

    public static RequestManager2 newInstance() {
        return new RequestManager2();
    }

    public static IflyException getException(Exception e) {
        return IflyException.getException(e);
    }

    public RequestManager2 get() {
        post = false;
        return this;
    }

    public RequestManager2 post() {
        post = true;
        return this;
    }

    public RequestManager2 url(String url) {
        this.url = url;
        return this;
    }

    public RequestManager2 addParams(String key, String value) {
        // A null value becomes an empty string, so the encoders below never get null; a repeated
        // key replaces the earlier value.
        params.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * When on, a timestamp and an MD5 "sign" over the sorted parameters are sent along.
     */
    public RequestManager2 signature(boolean signature) {
        this.signature = signature;
        return this;
    }

    public RequestManager2 node(String node) {
        if (TextUtils.isEmpty(node)) {
            throw new IllegalArgumentException("node can not be null or empty string");
        }
        this.node = node;
        return this;
    }

    public RequestManager2 codeNodeName(String codeNodeName) {
        if (TextUtils.isEmpty(codeNodeName)) {
            throw new IllegalArgumentException("node can not be null or empty string");
        }
        this.codeNodeName = codeNodeName;
        return this;
    }

    public RequestManager2 messageNodeName(String messageNodeName) {
        this.messageNodeName = messageNodeName;
        return this;
    }

    public RequestManager2 successCode(String successCode) {
        this.successCode = successCode;
        return this;
    }

    public <T extends AbstractParser> RequestManager2 parser(Class<T> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("parser can not be null");
        }
        try {
            // newInstance needs a public no-argument constructor. If it fails, the error is only
            // printed and the parser stays as it was, so Gson is used if none was set before.
            this.parser = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public <T> void enqueue(final ActionCallback<T> callback) {
        // onStart runs on the calling thread before any work is done; every later callback is
        // posted to the UI thread.
        callback.onStart();
        Request request;
        try {
            request = buildRequest();
        } catch (Exception e) {
            fail(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body is read before the status check so that it is available for both
                    // paths; string() consumes it, so it can be read only once.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // an HTTP error counts as the resource missing on the server
                        throw new FileNotFoundException(response.code() + " " + url);
                    }
                    // When the envelope code is not a success, handle posts onFailure and returns
                    // normally, so onFinish below still follows.
                    handle(callback, body);
                } catch (Exception e) {
                    fail(callback, e);
                    return;
                }
                // This is posted after the runnables queued by handle, so onFinish is queued last.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private Request buildRequest() throws Exception {
        // The parameters are copied so that timestamp and sign are added for this call only, and
        // the stored parameters stay unchanged if enqueue is called again.
        Map<String, String> all = new TreeMap<String, String>(params);
        if (signature) {
            all.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // The sign is the MD5 of the encoded query of all other parameters, the timestamp
            // included, in key order. sign is put in only after the hash is computed, so it is not
            // part of its own input.
            all.put("sign", md5(query(all)));
        }
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : all.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            String query = query(all);
            // The parameters are joined with & when the URL already has a query, else with ?. For
            // example, url "/a?x=1" with the parameter b=2 gives "/a?x=1&b=2".
            builder.url(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        }
        return builder.build();
    }

    private static String query(Map<String, String> map) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8 before signing, so the signed text is the
            // encoded form.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // Each digest byte becomes two lowercase hex digits, giving 32 characters. %02x prints
            // a negative byte as its unsigned value, so it still takes exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void post(Runnable runnable) {
        Dispatch.getInstance().postDelayedByUIThread(runnable, 0);
    }

    private static void fail(final ActionCallback callback, final Exception e) {
        e.printStackTrace();
        post(new Runnable() {
            @Override
            public void run() {
                // getException turns the raw exception into an IflyException; onFinish follows in
                // the same runnable, so failures always finish.
                callback.onFailure(getException(e));
                callback.onFinish();
            }
        });
    }

    /**
     * Runs on the network thread; every callback is posted to the UI thread in order.
     */
    private <T> void handle(final ActionCallback<T> callback, final String jsonData) throws JSONException {
        post(new Runnable() {
            @Override
            public void run() {
                // onRawResponse is queued before the envelope is checked, so it gets the body even
                // when the code is an error.
                callback.onRawResponse(jsonData);
            }
        });
        if (!validateData(callback, jsonData)) {
            return;
        }
        // data is an object or, for a list without node, may be an array itself
        Object data = new JSONObject(jsonData).opt("data");
        final Object object;
        if (data instanceof JSONObject || data instanceof JSONArray) {
            // Only an object or an array under data is parsed. A missing, null or plain value
            // gives a null result, which is still delivered through onResponse.
            object = null != parser ? handleByParser(callback, data.toString())
                    : handleByDefault(callback, data.toString());
        } else {
            object = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse((T) object);
            }
        });
    }

    private boolean validateData(final ActionCallback callback, String jsonData) {
        IflyException exception;
        try {
            JSONObject object = new JSONObject(jsonData);
            String code = object.optString(codeNodeName);
            // A missing code reads as the empty string, which fails the check unless successCode
            // is empty.
            if (successCode.equals(code)) {
                return true;
            }
            exception = new IflyException(code, object.optString(messageNodeName));
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON is reported as a structure error, with a message read
            // through the application instance.
            exception = new IflyException(IflyException.RESPONSE_STRUCTURE_ERR,
                    IflyApplication.getApp().getString(R.string.response_structure_err));
            Logging.d(TAG, exception.toString());
        }
        final IflyException failure = exception;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(failure);
            }
        });
        return false;
    }

    private <T> T handleByDefault(ActionCallback<T> callback, String jsonData) throws JSONException {
        if (!TextUtils.isEmpty(node)) {
            // With a node set, data must be an object holding an array under that name, and Gson
            // parses that array into the callback's type.
            jsonData = new JSONObject(jsonData).optJSONArray(node).toString();
        }
        return new Gson().fromJson(jsonData, callback.getType());
    }

    private <T> T handleByParser(ActionCallback<T> callback, String jsonData) throws JSONException {
        // For a list result, the array under node (or data itself) is parsed element by element;
        // otherwise the object under node (or data itself) goes to parse.
        if (callback.isListType()) {
            if (!TextUtils.isEmpty(node)) {
                jsonData = new JSONObject(jsonData).optJSONArray(node).toString();
            }
            return (T) parser.parseList(jsonData);
        }
        JSONObject jsonObject = new JSONObject(jsonData);
        if (!TextUtils.isEmpty(node)) {
            jsonObject = jsonObject.optJSONObject(node);
        }
        return (T) parser.parse(jsonObject.toString());
    }
}
