/*
 * Launch entry point that does all its work in onCreate and then finishes. It first moves a legacy
 * "guguread" folder on external storage to "readApp" and resets the timer type preference. It then
 * measures the screen width and the display height minus the status bar, and hands these to
 * GuGuAuthActivity as intent extras. On the first launch recorded in its private preferences, it
 * also asks the launcher for a home-screen shortcut back to this activity.
 */
package com.iflytek.ggread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import com.iflytek.ggread.activity.GuGuAuthActivity;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.lab.util.FileUtils;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.OnlineConfigListener;
import com.kuait.novel.R;

import java.io.File;

import org.json.JSONObject;

public class MainActivity extends Activity {
    public static final String KEY_IS_FIRST = "KEY_IS_FIRST";
    /**
     * Static, so the answer lasts for the life of the process. Once a check returns false, later
     * instances skip the preferences read; while it is true, isFirst reads the stored flag again.
     */
    private static boolean mIsFirst = true;
    SharedPreferences sp;

    class OnlineConfigLogger implements OnlineConfigListener {
        OnlineConfigLogger() {
        }

        @Override
        public void onDataReceived(JSONObject conifgJson) {
            System.out.println("updateOnlineConfig" + conifgJson.toString());
        }
    }

    /**
     * Builds the legacy launcher broadcast. The launcher intent is tagged with the LAUNCHER
     * category, and "duplicate" set to false asks the launcher not to add a second shortcut with
     * the same name.
     */
    private void createShortcut(int shortTitle, int shortIcon, Intent lancherIntent) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getResources().getString(shortTitle));
        lancherIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", lancherIntent);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, shortIcon));
        sendBroadcast(shortcutIntent);
    }

    /**
     * Returns true only while the stored flag is still its default of true, and writes false in
     * that case so the next launch sees it. Example: a fresh install reads true, stores false and
     * returns true. A later process start reads false and caches false in mIsFirst.
     */
    private boolean isFirst() {
        if (mIsFirst) {
            boolean isFirst = this.sp.getBoolean(KEY_IS_FIRST, true);
            if (isFirst) {
                this.sp.edit().putBoolean(KEY_IS_FIRST, false).apply();
            }
            mIsFirst = isFirst;
        }
        return mIsFirst;
    }

    @Override
    @SuppressLint({"WorldReadableFiles"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        updateRoad();
        int statusBarHeight = 0;
        try {
            // Reads the status bar height from the platform's internal dimension resource by
            // reflection. On any failure statusBarHeight stays 0, and the full display height is
            // passed on.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            statusBarHeight = getResources().getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(c.newInstance()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceUtils.getInstance().putInt("timerType", 0);
        WindowManager mWindowManager = getWindowManager();
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // Example: a 1920-pixel display with a 72-pixel status bar gives a height of 1848.
        int allScreenHeight = mWindowManager.getDefaultDisplay().getHeight() - statusBarHeight;
        Intent authIntent = new Intent(this, GuGuAuthActivity.class);
        authIntent.setAction("android.intent.action.VIEW");
        authIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        authIntent.putExtra("firstStart", true);
        authIntent.putExtra("width", screenWidth);
        authIntent.putExtra("Text", "");
        authIntent.putExtra("height", allScreenHeight);
        authIntent.putExtra("contentname", "");
        authIntent.putExtra("statusBarHeight", statusBarHeight);
        // sp has to be assigned before isFirst, which reads and writes it.
        this.sp = getSharedPreferences(KEY_IS_FIRST, MODE_PRIVATE);
        if (isFirst()) {
            createShortcut(R.string.app_name, R.drawable.ic_launcher, new Intent("android.intent.action.MAIN").setComponent(new ComponentName(getPackageName(), MainActivity.class.getName())));
        }
        startActivity(authIntent);
        // Finishing here keeps this entry activity out of the back stack once the auth screen
        // starts.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlowerCollector.updateOnlineConfig(this, new OnlineConfigLogger());
    }

    /**
     * Moves the old folder by renaming it. Any existing readApp folder under the same parent is
     * deleted first, so the rename has a free target. Exceptions, including one from a null list()
     * result, are caught and printed, and the old folder stays where it is.
     */
    public void updateRoad() {
        try {
            String roadGuGuFileRootDir = Environment.getExternalStorageDirectory().getPath() + "/guguread";
            File roadGuGuFileDir = new File(roadGuGuFileRootDir);
            if (roadGuGuFileDir.exists()) {
                System.out.println(roadGuGuFileDir.list().length + "---updateRoad-----" + roadGuGuFileDir.getAbsolutePath());
                String rootPath = roadGuGuFileDir.getParent();
                System.out.println("---updateRoad--rootPath---" + rootPath);
                File readAppDir = new File(rootPath + File.separator + "readApp");
                if (readAppDir.exists()) {
                    System.out.println("---updateRoad--已经存在---");
                    FileUtils.deleteFile(readAppDir);
                } else {
                    System.out.println("---updateRoad---不存在--" + readAppDir.getAbsolutePath());
                }
                roadGuGuFileDir.renameTo(readAppDir);
            } else {
                System.out.println("---updateRoad-----没有文件夹");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("---updateRoad-----Exception");
        }
    }
}
