/*
 * Runs pending downloads on background threads and records how each one ended in the provider.
 * startPending runs on create, on each start command and whenever the list URI changes; it marks
 * each pending row as running and starts a thread that calls fetch and then finish. finish moves a
 * success to the downloaded table or writes the failure status back, then optionally shows a
 * notification and opens an installer.
 */
package com.iflytek.ggread.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.lab.util.Logging;
import com.kuait.novel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Works off the DownloadList: fetches each pending row's uri into its local_uri, moves it to Downloaded and,
 * with open_when_downloaded, offers the APK for installation.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * Holds the ids whose thread has started but not yet finished; it is synchronized because
     * startPending adds ids on the main thread while finish removes them on worker threads.
     */
    private final Set<Long> running = Collections.synchronizedSet(new HashSet<Long>());
    private ContentObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Observer callbacks run on the main looper, so they are handled one at a time; passing
        // true when registering also reports changes to URIs below the list URI.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                startPending();
            }
        };
        getContentResolver().registerContentObserver(DownloadList.CONTENT_URI, true, observer);
        startPending();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPending();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startPending() {
        Cursor c = getContentResolver().query(DownloadList.CONTENT_URI, null, "status=?",
                new String[]{String.valueOf(DownloadList.STATUS_PENDING)}, null);
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            final long id = c.getLong(c.getColumnIndex("_id"));
            // add fails for an id whose thread is still in flight, so a second startPending that
            // sees the row before its status change lands cannot start it twice.
            if (!running.add(id)) {
                continue;
            }
            final String title = c.getString(c.getColumnIndex("title"));
            final String uri = c.getString(c.getColumnIndex("uri"));
            final String localUri = c.getString(c.getColumnIndex("local_uri"));
            final boolean notification = c.getInt(c.getColumnIndex("notification")) == 1;
            final boolean open = c.getInt(c.getColumnIndex("open_when_downloaded")) == 1;
            // Setting the status before the thread starts takes the row out of the pending query;
            // this update also notifies the list URI, which triggers another startPending.
            setStatus(id, DownloadList.STATUS_RUNNING);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int status = fetch(uri, new File(localUri));
                    finish(id, title, uri, localUri, status, notification, open);
                }
            }, TAG).start();
        }
        c.close();
    }

    private void setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getContentResolver().update(DownloadList.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
    }

    /** Returns DownloadList.STATUS_SUCCESS, the HTTP error status, or STATUS_UNKNOWN_ERROR. */
    private static int fetch(String uri, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            int code = conn.getResponseCode();
            // Any code other than 200, e.g. 404, is returned as the row's status, and no file is
            // written.
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return DownloadList.STATUS_SUCCESS;
        } catch (Exception e) {
            Logging.e(TAG, "download " + uri + ": " + e);
            // The partial file is deleted so a failed download does not leave a truncated file at
            // local_uri.
            file.delete();
            return DownloadList.STATUS_UNKNOWN_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(long id, String title, String uri, String localUri, int status, boolean notification, boolean open) {
        ContentResolver resolver = getContentResolver();
        boolean ok = status == DownloadList.STATUS_SUCCESS;
        if (ok) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("uri", uri);
            values.put("local_uri", localUri);
            values.put("last_modified", System.currentTimeMillis());
            resolver.insert(Downloaded.CONTENT_URI, values);
            // The insert comes before the delete, so between the two calls the job is never
            // missing from both tables.
            resolver.delete(DownloadList.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});
        } else {
            // A failed row keeps its id and gets the HTTP code or 491, which is not the pending
            // status, so startPending does not pick it up again.
            setStatus(id, status);
        }
        SystemInfo.isDownloadingApk = false;
        running.remove(id);
        if (notification) {
            // The row id, cast to int, is used as the notification id, so jobs with different ids
            // get separate notifications.
            Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
                    .setContentText(getString(ok ? R.string.notification_download_complete : R.string.notification_download_failed))
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) id, n);
        }
        // Only successful jobs flagged open_when_downloaded open the file, as an APK install
        // intent; NEW_TASK is needed because a Service has no task of its own to start an activity
        // in.
        if (ok && open) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(localUri)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
