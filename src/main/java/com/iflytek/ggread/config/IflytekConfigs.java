/*
 * Reads remote "online params" through FlowerCollector by string key and turns them into public
 * static state (read_chapter, downloadSwitch, doMainName, doMainIndex) or return values. Link-like
 * params come encoded, and onLineLink and its inline copies rewrite "$", "[]", "()" and "*" into
 * "/", "<", ">" and "&". findAvailableDoMainName reads doMainName, so getDoMainName must run
 * first, or it returns -1. Most methods catch every exception and fall back to defaults, so a
 * missing or malformed param degrades quietly, with no error to the caller.
 */
package com.iflytek.ggread.config;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.recommend.RecommendObj;
import com.iflytek.lab.util.Logging;
import com.iflytek.sunflower.FlowerCollector;

public class IflytekConfigs {

    private static final String TAG = IflytekConfigs.class.getName();
    /**
     * Mutable globals; the prompt strings are default texts that other code may replace at
     * runtime.
     */
    public static boolean isTTsChapterEnd = false;
    public static int doMainIndex = 0;
    public static int read_chapter = 30;
    public static String BATCH_CONTENT = "1秒下载整本书，立即升级？";
    public static String FEED_CONTENT = "免费看后续章节，体验仿真、上下翻页，立即升级？";
    public static String UP_30_CONTENT = "免费听后续章节，体验真人有感情朗读、定时功能，立即升级？";
    public static String AUTO_CONTENT = "300万免费小说，无广告，1秒下载整本书，立即升级？";
    public static String DOWNLOAD_CONTENT = "升级新版体验下载功能，立即升级？";

    public static String CANCLE_TEXT = "我是保守派";

    /**
     * Indices into downloadSwitch, one slot per download feature.
     */
    public static final int SWITCH_AUTO_DOWNLOAD = 0; // 首次自动下整本
    public static final int SWITCH_BATCH_DOWNLOAD = 1;// 首次批量下载
    public static final int SWITCH_MORE_DOWNLOAD = 2;// 更多关注内容
    public static final int SWITCH_UPGRADE_DOWNLOAD = 3; //升级更新
    public static final int SWITCH_DOWNLOAD_CHAPTER = 4; //下载章节


    /**
     * One flag per SWITCH_* index; all stay false until getAutoSwitch finds this channel in the
     * remote list.
     */
    public static boolean[] downloadSwitch = {false, false, false, false, false};
    /**
     * Null until getDoMainName runs.
     */
    public static String[] doMainName;

    public static String downloadPackageName = "com.readtech.hmreader";
    public static String className = "com.readtech.hmreader.common.base.WelcomeActivity_";

    //获取多少章弹出 satrtDialog
    public static void getReadChapter() {
        try {
            // Integer.parseInt throws on a null or non-numeric value; the catch then leaves
            // read_chapter at its previous value, 30 at start.
            read_chapter = Integer.parseInt(FlowerCollector.getOnlineParams(GuGuApp.getApp(), "read_chapter"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAutoSwitch() {

        try {

            String sw = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "auto_switch_type");

            Log.d(TAG, "getAutoSwitch: " + sw);

            // The param holds one boolean per channel in ChanleId order, joined by "$"; for
            // example "false$true" gives "true" to channel index 1. A null param throws here and
            // the catch turns every switch off.
            String[] sws = sw.split("\\$");

            int cha = findChannel();

            // Boolean.parseBoolean yields true only for "true" in any case, and that one value
            // then drives all five switches.
            if (cha != -1 && cha < sws.length) {
                downloadSwitch[0] = Boolean.parseBoolean(sws[cha]);  // 首次自动下整本
                downloadSwitch[1] = downloadSwitch[0];// 首次批量下载
                downloadSwitch[2] = downloadSwitch[0];// 更多关注内容
                downloadSwitch[3] = downloadSwitch[0];// 升级更新
                downloadSwitch[4] = downloadSwitch[0];// 下载章节

            } else {
                // An unknown channel, or a list shorter than the channel's index, turns every
                // feature off.
                downloadSwitch[0] = false;
                downloadSwitch[1] = false;
                downloadSwitch[2] = false;
                downloadSwitch[3] = false;
                downloadSwitch[4] = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            downloadSwitch[0] = false;
            downloadSwitch[1] = false;
            downloadSwitch[2] = false;
            downloadSwitch[3] = false;
            downloadSwitch[4] = false;
        }
    }


    /**
     * Order matters: a channel's position here picks its entry in the "$"-separated
     * auto_switch_type list.
     */
    static String[] ChanleId = {"A_xiaomisjzs", "A_yingyongbao", "A_huaweistore", "A_lenovomm", "A_baidusjzs", "A_meizustore", "A_wandoujia",
            "A_sogousjzs", "A_smartisan", "A_360sjzs", "A_nearme", "A_letv", "A_kuyin", "A_vivo"};

    /**
     * Substring match, so the first entry contained in the channel ID wins, and -1 means no match.
     */
    public static int findChannel() {
        for (int i = 0; i < ChanleId.length; i++) {
            if (SystemInfo.channelID.contains(ChanleId[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取在线域名api
     */
    public static void getDoMainName() {
        try {
            String domain = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "do_main_name");

            Log.d(TAG, "getDoMainName: " + domain);

            // With no remote value, two built-in API hosts from VersionInfo are used, in that
            // order.
            if (TextUtils.isEmpty(domain)) {
                doMainName = new String[2];
                doMainName[0] = VersionInfo.API_HEAD + VersionInfo.DO_YINGYANGCAN;
                doMainName[1] = VersionInfo.API_HEAD + VersionInfo.DO_MAIN;
            } else {
                String[] doMainNames = onLineLink(domain).split("<<<<<");
                doMainName = new String[doMainNames.length];
                doMainName = doMainNames;
            }

        } catch (Exception e) {
            e.printStackTrace();
            doMainName = new String[2];
            doMainName[0] = VersionInfo.API_HEAD + VersionInfo.DO_YINGYANGCAN;
            doMainName[1] = VersionInfo.API_HEAD + VersionInfo.DO_MAIN;
        }
    }


    /**
     * Tries hosts in list order and stores and returns the first index whose ping succeeds; each
     * ping runs an external process and waits for it, so this blocks the calling thread. Entries
     * without "://" are skipped, and the text after the scheme is what gets pinged.
     */
    public static int findAvailableDoMainName() {
        if (doMainName != null) {
            for (int i = 0; i < doMainName.length; i++) {
                String str = doMainName[i];
                if (str.contains("://")) {

                    String[] st = str.split("://");
                    if (st.length > 1) {
                        if (ping(st[1])) {
                            doMainIndex = i;
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 获取在线引导下载链接
     *
     * @return
     */
    public static String getGuideDownloadLink() {

        // Starts as "", but if the param is null, onLineLink catches the failed replace and
        // returns null, so callers can see either "" or null.
        String link = "";

        try {
            link = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "quide_link");
            link = onLineLink(link);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return link;
    }

    /**
     * 智能推荐信息
     */
    public static void getRecommendData(IflytekConfigs.CallBack callback) {

        try {

            String show = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_show");

            // A missing (null) value still counts as "show"; only exactly "0" turns the
            // recommendation off.
            if (show == null || !"0".equals(show)) {

                String reTime = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_time");
                // A missing or non-numeric time throws here, so the catch skips the callback and
                // no recommendation is delivered.
                long time = Long.parseLong(reTime);

                String title = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_title");
                String content = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_content");
                String left = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_left_bt");
                String right = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_right_bt");
                String package_ = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_package_name");

                String download = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "recommend_download_url");

                // Every field must be present; if any is null the callback is not called and
                // nothing is reported.
                if (show != null && title != null && content != null && left != null && right != null && package_ != null && download != null) {
                    download = download.replace("$", "/");  // "$"->"/"
                    download = download.replace("[]", "<");  // "[]"->"<"
                    download = download.replace("()", ">");  // "()"->">"
                    download = download.replace("*", "&");  // "*"->"&"
                    // The eighth argument is always an empty string here.
                    RecommendObj object = new RecommendObj(show, title, content, left, right, package_, download, "", time);

                    if (object != null) {
                        callback.onResult(object);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the caller's thread, at most once per getRecommendData call, and only when all
     * params parse.
     */
    public static interface CallBack {
        void onResult(RecommendObj object);
    }

    /**
     * Unlike onLineLink, this method has no try block; a null or empty param returns "".
     */
    public static String getRealAudioArea() {
        String mRealAudioArea = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "real_audio_area");

        if (TextUtils.isEmpty(mRealAudioArea)) {
            return "";
        }

        mRealAudioArea = mRealAudioArea.replace("$", "/");
        mRealAudioArea = mRealAudioArea.replace("[]", "<");
        mRealAudioArea = mRealAudioArea.replace("()", ">");
        mRealAudioArea = mRealAudioArea.replace("*", "&");

        return mRealAudioArea;
    }



    /**
     * Each encoded sequence maps to one URL character, for example "a*b" becomes "a&b". A null
     * input fails on the first replace, and the catch then returns null.
     */
    public static String onLineLink(String domain) {
        try {
            domain = domain.replace("$", "/");  // "$"->"/"
            domain = domain.replace("[]", "<");  // "[]"->"<"
            domain = domain.replace("()", ">");  // "()"->">"
            domain = domain.replace("*", "&");  // "*"->"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

    private static boolean ping(String domain) {
        boolean connect = false;
        try {
            // A host starting with "-" would be read as a ping option, so it is refused along with
            // empty input.
            if (TextUtils.isEmpty(domain) || domain.startsWith("-")) {
                return false;
            }
            // The arguments go as an array, so no shell parses the host. Two echo requests go out
            // with a deadline of 100, and exit status 0 means a reply came back.
            String[] cmd = {"ping", "-c", "2", "-w", "100", domain};
            Process p = Runtime.getRuntime().exec(cmd);
            int status = p.waitFor();
            p.destroy();
            if (status == 0) {
                connect = true;
            } else {
                connect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connect;
    }

    public static boolean showAds() {

        boolean isShow = false;

        try {

            // A missing param parses as false, so ads stay hidden unless the value is "true".
            String show = FlowerCollector.getOnlineParams(GuGuApp.getApp(), "show_google_ad");
            Logging.d(TAG, "[Show Ads] " + show);
            isShow = Boolean.parseBoolean(show);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isShow;
    }

}
