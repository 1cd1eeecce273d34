/*
 * Keeps download jobs in a SQLite database behind a content provider; the last path segment of
 * each URI names the table that query, insert, delete or update works on. Every write notifies
 * observers of the URI it was given, which is how DownloadService learns about new pending rows.
 */
package com.iflytek.ggread.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Downloads waiting or running (table "list", this class's CONTENT_URI; DownloadService works them off)
 * and the files finished (table "downloaded", Downloaded.CONTENT_URI), in one provider.
 */
public class DownloadList extends ContentProvider {

    public static final String AUTHORITY = "com.kuait.novel.download";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/list");

    /**
     * STATUS_PENDING is also the status column default, so a row inserted without a status is
     * treated as pending by DownloadService.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_UNKNOWN_ERROR = 491;

    private SQLiteOpenHelper helper;

    /**
     * Counts 100 through 199 as running, so both STATUS_PENDING (190) and STATUS_RUNNING (192)
     * pass, while 200 and 491 do not.
     */
    public static boolean isStatusRunning(int status) {
        return status >= 100 && status < 200;
    }

    @Override
    public boolean onCreate() {
        // The database is at version 1 with an empty onUpgrade, so both tables are created only
        // when the file is first made.
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE list (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, uri TEXT, local_uri TEXT,"
                        + " control INTEGER, notification INTEGER, open_when_downloaded INTEGER, last_modified INTEGER,"
                        + " status INTEGER DEFAULT " + STATUS_PENDING + ")");
                db.execSQL("CREATE TABLE downloaded (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, uri TEXT,"
                        + " local_uri TEXT, last_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * For CONTENT_URI this yields "list" and for Downloaded.CONTENT_URI it yields "downloaded";
     * the segment goes straight into the SQL call as the table name.
     */
    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets whoever holds the cursor be told when a later write notifies the same URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        notify(uri);
        // The result is the given URI with the new row id appended, e.g. the list URI with id 7
        // gives ".../list/7"; SQLiteDatabase.insert returns -1 on failure, and that value is
        // appended as it is.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notify(uri);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notify(uri);
        return n;
    }

    private void notify(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }
}
