/*
 * Application subclass that initializes the LitePal database and the dispatcher in every process.
 * In the main process it also records itself as the global instance and runs ApplicationLoader's
 * one-time startup. When external storage is mounted, it then installs a Picasso singleton that
 * caches images on disk. It also keeps process-wide static state for the chapter being listened to
 * and a seek flag that callers can set.
 */
package com.iflytek.ggread;

import android.os.Environment;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.IflyApplication;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.common.IflyHelper;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class GuGuApp extends IflyApplication {
    /**
     * Stays null in processes whose name contains ":remote" or ":xpush", so getApp returns null
     * there.
     */
    private static GuGuApp instance = null;
    private static Chapter listeningChapter;
    private static boolean audioIsSeek;

    public static GuGuApp getApp() {
        return instance;
    }

    public static Chapter getChapter() {
        return listeningChapter;
    }

    public static void setChapter(Chapter chapter) {
        listeningChapter = chapter;
    }

    public static void setAudioIsSeek(boolean isSeek) {
        audioIsSeek = isSeek;
    }

    @Override
    public void onCreate() {
        System.out.println("IflyApplication GuGuApp onCreate");
        super.onCreate();
        LitePalApplication.initialize(this);
        Connector.getDatabase();
        Dispatch.getInstance();
        String processName = IflyHelper.getCurrentProcessName(this);
        // A null process name is treated as the main process; only names containing ":remote" or
        // ":xpush" skip this block.
        if (processName == null || !(processName.contains(":remote") || processName.contains(":xpush"))) {
            instance = this;
            ApplicationLoader.getInstance(instance).initApp();
            // The custom Picasso instance and its cache directory are set up only when external
            // storage reports "mounted"; otherwise nothing is installed here.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                Picasso.Builder builder = new Picasso.Builder(this);
                File cacheDirectory = new File(ConstantConfigs.K_DOWNLOAD_PATH + "/readApp/download/images");
                // 50 MB image disk cache
                builder.downloader(new OkHttpDownloader(cacheDirectory, 52428800L));
                Picasso picasso = builder.build();
                picasso.setIndicatorsEnabled(true);
                // Picasso rejects this call once a singleton already exists, so it has to run
                // before other code obtains the shared instance.
                Picasso.setSingletonInstance(picasso);
            }
        }
    }
}
