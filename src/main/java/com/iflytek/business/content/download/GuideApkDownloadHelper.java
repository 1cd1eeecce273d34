/*
 * Offers the guide app in three steps. It launches the app if its activity resolves. Otherwise it
 * opens the installer on the downloaded APK when the Downloaded table lists the link and the file
 * is not empty. Otherwise it inserts a DownloadList row to queue the download. Queuing is skipped
 * when the link is empty or an entry for it with status below 200 already exists. The check,
 * install and queue steps all use the same APK path: temp/<package>.apk under the external cache
 * folder.
 */
package com.iflytek.business.content.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.download.DownloadList;
import com.iflytek.ggread.download.Downloaded;

import java.io.File;

/**
 * The guide app (IflytekConfigs.downloadPackageName) offered by UpgradeDialog: its APK from
 * IflytekConfigs.getGuideDownloadLink() is fetched through the DownloadList into the app's download folder.
 */
public class GuideApkDownloadHelper {

    private static File apkFile(Context context) {
        return new File(new File(context.getExternalCacheDir(), "temp"), IflytekConfigs.downloadPackageName + ".apk");
    }

    /**
     * The link is the only selection argument. A null cursor counts as not found, and the cursor
     * is closed after counting.
     */
    private static boolean has(Context context, Uri table, String selection, String link) {
        Cursor c = context.getContentResolver().query(table, null, selection, new String[]{link}, null);
        if (c == null) {
            return false;
        }
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    /** True when the guide APK has been downloaded and its file is still there. */
    public static boolean isDownloadrd(Context context) {
        String link = IflytekConfigs.getGuideDownloadLink();
        // All three conditions must hold. File.length() is 0 for a missing file, so an APK deleted
        // after its download counts as not downloaded.
        return !TextUtils.isEmpty(link) && has(context, Downloaded.CONTENT_URI, "uri=?", link) && apkFile(context).length() > 0;
    }

    /** Opens the guide app when installed, else offers its downloaded APK, else starts the download. */
    public static void openOrDownload(Context context) {
        Intent launch = new Intent().setClassName(IflytekConfigs.downloadPackageName, IflytekConfigs.className)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(launch, 0) != null) {
            context.startActivity(launch);
            return;
        }
        if (isDownloadrd(context)) {
            Intent install = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(apkFile(context)), "application/vnd.android.package-archive");
            context.startActivity(install);
            return;
        }
        String link = IflytekConfigs.getGuideDownloadLink();
        // An existing entry for this link with status below 200 blocks a second insert, so
        // repeated calls queue the download once.
        if (TextUtils.isEmpty(link) || has(context, DownloadList.CONTENT_URI, "uri=? AND status<200", link)) {
            return;
        }
        File file = apkFile(context);
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        // local_uri is the same file isDownloadrd and the installer step check, so a finished
        // download is found there.
        values.put("local_uri", file.getAbsolutePath());
        values.put("control", 0);
        values.put("uri", link);
        values.put("notification", 1);
        values.put("open_when_downloaded", 1);
        values.put("last_modified", System.currentTimeMillis());
        context.getContentResolver().insert(DownloadList.CONTENT_URI, values);
    }
}
