/*
 * Base activity for the app's pages, combining shared screen elements, lifecycle hooks, an audio
 * shortcut and the app update flow. After a subclass calls setContentView(int), it finds the
 * optional loading and error views, wires the back and audio buttons, and registers a local
 * broadcast receiver that animates the audio icon. Tapping the audio button asks BookPresenter for
 * local books; the result returns through onGuGuBooks to findAudio, which picks a book and opens
 * GuGuBookReadActivity. The update dialogs lead to updateDownload, which either installs an
 * already-fetched APK or inserts a DownloadList row. Shared state lives in static flags on
 * ConstantConfigs and SystemInfo.
 */
package com.iflytek.ggread.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.content.download.GuideApkDownloadHelper;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.MainActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.db.db_manager.RealPlayNoteManager;
import com.iflytek.ggread.dialog.UpgradeDialog;
import com.iflytek.ggread.download.DownloadList;
import com.iflytek.ggread.download.Downloaded;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.UpdateMsg;
import com.iflytek.ggread.mvp.presenter.BookPresenter;
import com.iflytek.ggread.mvp.view.IBookView;
import com.iflytek.ggread.widget.GuGuLoadingDialog;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.ggread.widget.GuGuTitleView.OnTitleViewClickListener;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.util.Logging;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.util.common.KeyboardUtil;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;
import com.obvelia.CustomWebView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

/**
 * [FOR 所有新页面]
 */
public class GuGuBaseActivity extends FragmentActivity implements IBookView, OnTitleViewClickListener {
    private static final String TAG = GuGuBaseActivity.class.getSimpleName();
    /**
     * Always true, so every lifecycle log line below is emitted.
     */
    private static final boolean DEBUG = true;
    /**
     * Backs the isDestroyed override and is set only in onDestroy.
     */
    private boolean mDestroyed;

    /**
     * Read once in onCreate. A subclass can assign false in its own field initializer, which runs
     * before onCreate, to skip SystemInfo.initGlobalParams.
     */
    protected boolean initGlobalParams = true;
    /**
     * Optional; when a subclass assigns it, the web view is paused and resumed together with this
     * activity.
     */
    public CustomWebView webView;

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that isDestroyed already reports true during
        // teardown. Unregistering a receiver that LocalBroadcastManager never registered does
        // nothing, so pages that never called setContentView(int) are covered.
        mDestroyed = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
        if (DEBUG)
            Logging.d(TAG, getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void setContentView(int layoutResID) {
        // The lookups only work after the layout is inflated. Only this overload runs them, so a
        // subclass using another setContentView variant gets no loading view, error view, buttons
        // or receiver.
        super.setContentView(layoutResID);
        mLoadingView = (ViewGroup) findViewById(R.id.loading_layout);
        mErrorView = findViewById(R.id.error_loading);
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }

        initBackBtn();
        initMenuAudioBtn();
        // The receiver is registered once a layout exists, so the menu_audio view it updates can
        // already be found.
        registerReceivers();
        // 设置状态栏样式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.status_bar);
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because findAudio, ThreeDay, isShowAct and updateDownload all read it;
        // it always refers to this activity.
        context = this;
        if (initGlobalParams) {
            // 初始化参数
            SystemInfo.initGlobalParams(this, null);
        }
        // The presenter receives this activity as its IBookView, so its callbacks arrive at
        // onBookStart, onBookFinish and onGuGuBooks below.
        bookPresenter = new BookPresenter(this);
    }

    @Override
    public boolean isDestroyed() {
        // Returns this class's own flag instead of the framework value, so hideLoadingDialog can
        // rely on it.
        return this.mDestroyed;
    }

    /**
     * 支持统计
     */
    @Override
    public void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        if (DEBUG)
            Logging.d(TAG, getClass().getSimpleName() + " onPause");
        if (webView != null)
            webView.OnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        if (DEBUG)
            Logging.d(TAG, getClass().getSimpleName() + " onResume");
        if (webView != null)
            webView.OnResume();

        // Runs on every resume of any subclass except the three excluded in isShowAct.
        if (isShowAct()) {
            ThreeDay();
        }
    }

    ImageView menuAudio;
    BookPresenter bookPresenter;
    public Context context;

    public void initMenuAudioBtn() {
        menuAudio = (ImageView) findViewById(R.id.menu_audio);
        if (menuAudio != null) {
            menuAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The books come back through onGuGuBooks, which hands them to findAudio.
                    bookPresenter.getLocalBooks();
                }
            });
        }
    }

    public void initBackBtn() {
        View backBtn = findViewById(R.id.img_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Brings the icon in line with ConstantConfigs.isPlaying and records "true" or "false" in the
     * view tag. The receiver reads that tag so it does not restart an animation that is already in
     * the right state.
     */
    public void showMenuAudioBt() {
        if (menuAudio != null) {
            menuAudio.setVisibility(View.VISIBLE);
            if (ConstantConfigs.isPlaying) {
                menuAudio.setImageResource(R.drawable.audio_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) menuAudio.getDrawable();
                animationDrawable.start();
                menuAudio.setTag("true");
            } else {
                menuAudio.setImageResource(R.drawable.audio_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) menuAudio.getDrawable();
                animationDrawable.stop();
                menuAudio.clearAnimation();
                menuAudio.setTag("false");
                menuAudio.clearAnimation();
            }
        }
    }

    @Override
    public void onBookStart() {

    }

    @Override
    public void onBookFinish() {

    }

    @Override
    public void onGuGuBooks(List<GuGuBook> books) {
        findAudio(books);
    }

    // 如果有书籍正在朗读跳转到正在朗读的书籍页，如果没有，将已下载书籍中找到上次朗读的书籍的内容
    public void findAudio(List<GuGuBook> books) {
        //初次进入没有选定听书内容
        GuGuBook historyBook = HistoryBookManager.getInstance().getLastAudioBook();
        if (historyBook != null) {
            // saveBook ends up true only when playback is currently running.
            ConstantConfigs.saveBook = false;
            if (ConstantConfigs.isPlaying) {
                ConstantConfigs.saveBook = true;
            }
            // A history entry wins over the downloaded list and also restores its chapter index.
            GuGuBookReadActivity.start(context, historyBook.getContentID(),
                    historyBook.getChapterIndex(), true,
                    historyBook.getBookSource(), "from_shortcut");
        } else {
            if (books == null || books.size() == 0) {
                //没有录制过数据的人进入GuGu听听页面
                ConstantConfigs.intoAudioLayout = true;
                // A null or empty list opens the reader with an empty content id and
                // intoAudioLayout set.
                GuGuBookReadActivity.start(context, "", true, 1, "from_shortcut");
            } else {
                // -1 marks that no book qualified after the loop.
                int index = -1;
                for (int i = 0; i < books.size(); i++) {
                    String readType = books.get(i).getReadType();
                    // 非 "1" 类型的书籍直接选中
                    if (!"1".equals(readType)) {
                        index = i;
                        break;
                    }
                    //有保存到本地的TTS，进入最近一次听的
                    if (RealPlayNoteManager.getInstance()
                            .queryRealPlayNoteByBookId(books.get(i).getContentID()) != null
                            && "1".equals(books.get(i).getTtsRecord())) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    //到了进入GuGu听听页面
                    ConstantConfigs.intoAudioLayout = true;
                    GuGuBookReadActivity.start(context, "", true, 1, "from_shortcut");
                } else {
                    GuGuBookReadActivity.start(context, books.get(index).getContentID(), true,
                            books.get(index).getBookSource(), "from_shortcut");
                }
            }
        }
    }

    /**
     * Only PLAY_MEDIA_PLAYING changes anything: it starts or stops the icon animation. The two
     * download actions are accepted but take no action.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYING":
                    if (menuAudio != null) {
                        if (null == menuAudio.getTag()) {
                            // A missing tag becomes "", so toString() is safe and matches neither
                            // "true" nor "false". That forces the first broadcast to apply its
                            // state.
                            menuAudio.setTag("");
                        }
                        if (intent.getBooleanExtra("isPlaying", false)) {
                            if (!"true".equals(menuAudio.getTag().toString())) {
                                menuAudio.setImageResource(R.drawable.audio_animation);
                                AnimationDrawable animationDrawable = (AnimationDrawable) menuAudio.getDrawable();
                                animationDrawable.start();
                                menuAudio.setTag("true");
                            }
                        } else {
                            if (!"false".equals(menuAudio.getTag().toString())) {
                                menuAudio.setImageResource(R.drawable.audio_animation);
                                AnimationDrawable animationDrawable = (AnimationDrawable) menuAudio.getDrawable();
                                animationDrawable.stop();
                                menuAudio.clearAnimation();
                                menuAudio.setTag("false");
                            }
                        }
                    }
                    break;
                case "com.iflytek.ggread.action.ACTION_DOWNLOADED":
                    break;
                case "com.iflytek.ggread.action.ACTION_30_CHAPTER":
                    break;
            }
        }
    };

    //是否显示三天对话框
    public void ThreeDay() {
        // Entry 3 of the download switch array enables the whole prompt.
        if (IflytekConfigs.downloadSwitch[3]) {
            try {
                long now = System.currentTimeMillis();
                // A stored value of -1000 is treated as "never recorded" and always qualifies.
                long d = PreferenceUtils.getInstance().getLong("three_day");
                //如果当前时间距离记录时间超过三天则弹窗
                if (d == -1000 || now - d > 72 * 60 * 60 * 1000) {
                    // 弹窗
                    if (context != null) {
                        boolean isDownload = GuideApkDownloadHelper.isDownloadrd(context);
                        if (isDownload) {
                            // The cast holds because context is always this activity. The dialog
                            // is shown only when GuideApkDownloadHelper reports that the download
                            // is in place.
                            UpgradeDialog.showDownLoadDialog((GuGuBaseActivity) context,
                                    "提示", IflytekConfigs.AUTO_CONTENT, "3天后提醒我",
                                    1, 1, 3);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is swallowed, so onResume carries on without the prompt.
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否弹窗 返回 false则不弹窗
     */
    public boolean isShowAct() {
        // The auth, main and reader screens never show the three-day prompt.
        if (context instanceof GuGuAuthActivity || context instanceof MainActivity || context instanceof GuGuBookReadActivity) {
            return false;
        }
        return true;
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        filter.addAction("com.iflytek.ggread.action.ACTION_DOWNLOADED");
        filter.addAction("com.iflytek.ggread.action.ACTION_30_CHAPTER");
        // A later setContentView registers it once again, not twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private ViewGroup mLoadingView;
    private View mErrorView;

    /**
     * Uses the shared loading_common_text string.
     */
    protected void showLoadingView() {
        showLoadingView(getString(R.string.loading_common_text));
    }

    protected void showLoadingView(String tips) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((TextView) mLoadingView.findViewById(R.id.loading_text)).setText(tips);
        }
        // Showing the loading view hides the error view, and showErrorView hides the loading view,
        // so at most one of the two is visible.
        hideErrorView();
    }

    protected void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void showErrorView() {
        hideLoadingView();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
            // The listener is read at click time, so setOnReloadListener may be called before or
            // after the error view is shown. With no listener, a tap does nothing.
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnReloadListener != null) {
                        mOnReloadListener.onClickReload();
                    }
                }
            });
        }
    }

    protected void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    GuGuOnReloadListener mOnReloadListener;

    public void setOnReloadListener(GuGuOnReloadListener onReloadListener) {
        this.mOnReloadListener = onReloadListener;
    }

    @Override
    public void onClick(GuGuTitleView guguTitleView, int tag) {
        // Tag 1 hides the keyboard and closes the page; other tags are ignored.
        switch (tag) {
            case 1:
                KeyboardUtil.hide(this);
                finish();
                break;
        }
    }

    private GuGuLoadingDialog dialog;

    public void showLoadingDialog(int resStr) {
        showLoadingDialog(getString(resStr), true);
    }

    public void showLoadingDialog(int resStr, boolean cancelable) {
        showLoadingDialog(getString(resStr), cancelable);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        // Each call builds a new dialog and overwrites the field, and hideLoadingDialog acts on
        // that field.
        dialog = new GuGuLoadingDialog(this);
        dialog.update(msg, cancelable);
        dialog.show();
    }

    public void hideLoadingDialog() {
        // Dismissal is skipped once onDestroy has run.
        if (dialog != null && dialog.isShowing() && !isDestroyed()) {
            dialog.dismiss();
        }
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(getString(R.string.loading_common_text), cancelable);
    }

    public void updateDownload(final UpdateMsg updateMsg) {
        if (updateMsg != null) {
            final String url = updateMsg.getUpdateUrl();
            final String key = updateMsg.getUpdateVersion();
            // The file name comes from the update version. For example, version "2.1.0" gives
            // temp/readApp_2.1.0.apk under the external cache directory.
            final String fname = "readApp_" + key + ".apk";
            File tempFolder = new File(this.getExternalCacheDir(), "temp");
            File downloadFile = new File(tempFolder, fname);
            // If the version string resolves to a path outside temp, for example one containing
            // "../", the method returns without doing anything.
            if (!isInsideFolder(tempFolder, downloadFile)) {
                return;
            }

            boolean isDownloaded = false;
            // The APK counts as downloaded only if the Downloaded table has a row for this url and
            // the file exists with a non-zero length.
            Cursor cursor = GuGuApp.getApp().getApplicationContext().getContentResolver().query(Downloaded.CONTENT_URI,
                    null, "uri=?", new String[]{url}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    if (downloadFile.exists() && downloadFile.length() > 0) {
                        isDownloaded = true;
                    }
                } else {
                    isDownloaded = false;
                }
                cursor.close();
            }

            Cursor cursorDownloadList = GuGuApp.getApp().getApplicationContext().getContentResolver().query(DownloadList.CONTENT_URI,
                    null, "uri=?", new String[]{url}, null);
            if (null != cursorDownloadList && cursorDownloadList.moveToNext()) {
                int status = cursorDownloadList.getInt(cursorDownloadList.getColumnIndex("status"));
                // This sets SystemInfo.isDownloadingApk when the DownloadList row for the url is
                // running. No code here ever clears the flag.
                if (DownloadList.isStatusRunning(status)) {
                    SystemInfo.isDownloadingApk = true;
                }
            }
            if (cursorDownloadList != null) {
                cursorDownloadList.close();
            }
            if (isDownloaded) {
                //install app
                installApk(downloadFile);
            } else {
                // A new row is inserted only when no APK download is already marked in progress.
                if (!SystemInfo.isDownloadingApk) {

                    SystemInfo.isDownloadingApk = true;
                    // 保存URI，供下载完成后安装
                    ContentValues values = new ContentValues();
                    // Insert into DownloadList
                    values.put("title", fname);
                    File f = new File(this.getExternalCacheDir(), "temp");
                    // The local_uri points at the same path as downloadFile, so a later call finds
                    // the finished file and installs it.
                    values.put("local_uri", f.getAbsolutePath() + "/" + fname);
                    values.put("control", 0);
                    values.put("uri", url);
                    values.put("notification", 1);
                    values.put("open_when_downloaded", 1);
                    values.put("last_modified", System.currentTimeMillis());
                    context.getContentResolver().insert(DownloadList.CONTENT_URI, values);
                }
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling such as "temp2" from matching the "temp"
            // prefix. It also means the folder itself does not count as inside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void installApk(File apkfile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the APK as a file Uri with the package-archive MIME type so an installer can
        // handle it.
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 显示选择更新的提示框界面
     */
    public void showUpdateDialog(final UpdateMsg updateMsg, int cancelTextId) {
        // The negative button has no listener. The positive button starts updateDownload with the
        // same message.
        new AlertDialog(this)
                .setTitle(getString(R.string.update_title))
                .setMessage(updateMsg.getUpdateContent())
                .setNegativeButton(getString(cancelTextId), null)
                .setPositiveButton(getString(R.string.update_ok), new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateDownload(updateMsg);
                    }
                }).show();
    }

    /**
     * 显示强制更新的提示框
     */
    public void showForceUpdateDialog(final UpdateMsg updateMsg) {
        // cancelable(false) plus a single neutral button leaves updating as the only way out of
        // the dialog.
        new AlertDialog(this).setTitle(getString(R.string.update_title))
                .cancelable(false).setMessage(updateMsg.getUpdateContent())
                .setNeutralButton(getString(R.string.update_ok), new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateDownload(updateMsg);
                    }
                }).show();
    }

    // 转化版本为数字
    public long getVersionCode(String versionName) {
        // Keeps only the digits and parses them. For example, "1.2.10" becomes "1210" and gives
        // 1210. Null or blank input gives 0. A string with no digits, or too many digits for a
        // long, throws inside the try and also gives 0.
        long realVersion = 0;

        if (!TextUtils.isEmpty(versionName)) {
            String ver = versionName.trim();
            if (ver != null && !"".equals(ver)) {
                String str = "";
                for (int i = 0; i < ver.length(); i++) {
                    if (ver.charAt(i) >= '0' && ver.charAt(i) <= '9') {
                        str = str + ver.charAt(i);
                    }
                }
                ver = str;
            }
            try {
                realVersion = Long.parseLong(ver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realVersion;
    }
}
