/*
 * Tests send requests through RequestManager2 and RequestManager to a com.sun HttpServer on a free
 * local port. The server answers by path with fixed JSON: /time and /lab-err in the returnCode
 * envelope, /balance in the status envelope, and any other path a status 2001 error without data.
 * The handler stores the method, raw query and body of each request in seen. run enqueues a
 * request, records each callback as an event, and idles the main looper until "finish" arrives or
 * 10 seconds pass. Each test compares the whole event list, which checks the order of the
 * callbacks and the thread each one ran on.
 */
package com.iflytek.ggread.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.ggread.mvp.parser.TimeParser;
import com.iflytek.ggread.mvp.parser.gugu.BalanceParser;
import com.iflytek.lab.IflyApplication;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.net.RequestManager2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RequestManager2 (returnCode envelope) and RequestManager (status envelope) against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IflyApplication.class)
public class RequestManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String seen;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; the real one is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // getRawQuery is null when there is no query string, which gives "POST null" for
                // the form post. A GET with no body ends with a trailing space, as in "GET
                // appId=001 ".
                seen = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + read(ex.getRequestBody());
                // The last body, which has no data, is what /pay-err and the dead-port path names
                // would get.
                String body = path.equals("/time") ? "{\"returnCode\":\"0000\",\"returnMsg\":\"\",\"data\":{\"time\":42}}"
                        : path.equals("/balance") ? "{\"status\":1000,\"message\":\"\",\"data\":{\"balance\":2.5}}"
                        : path.equals("/lab-err") ? "{\"returnCode\":\"1001\",\"returnMsg\":\"bad\",\"data\":{}}"
                        : "{\"status\":2001,\"message\":\"no balance\"}";
                byte[] bytes = body.getBytes("UTF-8");
                // The declared length matches the byte count exactly, so the client reads the
                // whole body.
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        // Reads one byte at a time until -1 (end of stream), then decodes the bytes as UTF-8.
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    /** Enqueues and runs the UI thread until onFinish; events made off the UI thread are marked. */
    private List<String> run(RequestManager2 request) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        request.enqueue(new ActionCallback<Object>() {
            private void add(String event) {
                // A callback run on another thread gets the "off-ui" prefix, so the expected
                // lists, which have no prefix, fail in that case.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off-ui " + event);
            }

            @Override
            public void onStart() {
                add("start");
            }

            @Override
            public void onRawResponse(String raw) {
                add("raw");
            }

            @Override
            public void onResponse(Object response) {
                add("response " + response);
            }

            @Override
            public void onFailure(IflyException e) {
                add("failure " + e.getCode());
            }

            @Override
            public void onFinish() {
                add("finish");
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // On timeout, the list comes back without "finish" and the assert on it fails.
        while (!events.contains("finish") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    private static int deadPort() throws IOException {
        // Binding to port 0 and closing at once leaves a port number with nothing listening, so
        // connections to it fail.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @Test
    public void requestManager2ParsesData() throws Exception {
        List<String> events = run(RequestManager2.newInstance().get().url(base + "/time")
                .addParams("appId", "001").parser(TimeParser.class).signature(false));
        // TimeParser takes data.time from the body, so the response prints as 42.
        assertEquals(Arrays.asList("start", "raw", "response 42", "finish"), events);
        assertEquals("GET appId=001 ", seen);
    }

    @Test
    public void requestManager2ErrorEnvelopeFails() throws Exception {
        // returnCode 1001 arrives after the raw callback as failure 1001, and onResponse is never
        // called.
        assertEquals(Arrays.asList("start", "raw", "failure 1001", "finish"),
                run(RequestManager2.newInstance().get().url(base + "/lab-err").parser(TimeParser.class)));
    }

    @Test
    public void requestManager2DeadPortFails() throws Exception {
        // No raw event appears here, since no response ever arrives; the failure code is
        // IflyException.SOCKET_EXCEPTION.
        assertEquals(Arrays.asList("start", "failure " + IflyException.SOCKET_EXCEPTION, "finish"),
                run(RequestManager2.newInstance().get().url("http://127.0.0.1:" + deadPort() + "/time")));
    }

    @Test
    public void requestManagerPostsSignedAndParsesData() throws Exception {
        // The signed post sends its parameters in the body. The regex below expects them in
        // alphabetical order, with an added sign of 32 lowercase hex digits and a numeric
        // timestamp, and no query string.
        List<String> events = run(RequestManager.newInstance().post().url(base + "/balance")
                .addParams("sourceid", "1").addParams("userid", "u1").signature(true).parser(BalanceParser.class));
        assertEquals(Arrays.asList("start", "raw", "response 2.5", "finish"), events);
        // seen is passed as the assert message, so a failure shows the body actually sent.
        assertTrue(seen, seen.matches("POST null sign=[0-9a-f]{32}&sourceid=1&timestamp=\\d+&userid=u1"));
    }

    @Test
    public void requestManagerErrorStatusFails() throws Exception {
        // The status envelope's 2001 becomes failure 2001, after the raw callback.
        assertEquals(Arrays.asList("start", "raw", "failure 2001", "finish"),
                run(RequestManager.newInstance().post().url(base + "/pay-err").parser(BalanceParser.class)));
    }

    @Test
    public void requestManagerDeadPortFails() throws Exception {
        // The same socket failure as with RequestManager2, this time through RequestManager with a
        // GET.
        assertEquals(Arrays.asList("start", "failure " + IflyException.SOCKET_EXCEPTION, "finish"),
                run(RequestManager.newInstance().get().url("http://127.0.0.1:" + deadPort() + "/x")));
    }
}
