/*
 * Holds app-wide constants, such as intent keys, file extensions, directory fragments, download
 * states, feedback types and prices, beside a few mutable static fields that any code can reassign
 * at runtime as shared global state. It has no methods, and nothing here synchronizes or checks
 * the mutable fields.
 */
package com.iflytek.ggread.config;

import com.iflytek.ggread.BuildConfig;

public class ConstantConfigs {

    /**
     * Count of chapters for the Wi-Fi auto cache, fixed at compile time.
     */
    public static final int CONST_WIFI_AUTO_CACHE_CHAPTERS = 5;
    public static final String BOOK_TYPE_SERIAL = "2";
    public static boolean isPlaying = false;
    /**
     * Takes the build's debug flag when the class loads; any later assignment overrides it for the
     * whole process.
     */
    public static boolean isLogging = BuildConfig.DEBUG;
    public static boolean saveBook = true;
    public static boolean intoAudioLayout = false;
    public static final String K_BOOK_SOURCE = "bookSource";
    public static final String appCatalog = "readApp";
    public static final String bookmarkExtName = ".mark";
    public static final String K_BOOKMARK_PATH = "/seebbookmarks";
    /**
     * Books and their info records use separate extensions (".seeb" and ".info"), so the two file
     * kinds can sit side by side and still be told apart.
     */
    public static final String K_DOWNLOAD_BOOKEXT = ".seeb";
    public static final String K_DOWNLOAD_INFOEXT = ".info";
    public static final String K_READING_ONLINE_DIRNAME = "contentonline";
    public static final String K_READING_PARAM_CHAPTERID = "openedChapterID";
    public static final String K_READING_PARAM_CONTENTID = "contentID";
    public static final String K_READING_PARAM_ISVIEW_CATALOG = "ISVIEW_CATALOG";
    public static final String K_READING_PARAM_IS_LISTEN = "isListen"; //是否是听书入口
    /**
     * Chapters counted from this start at 1, so CONST_PARAM_POS_INIT (-1) can never collide with a
     * real chapter index.
     */
    public static final int CONST_START_CHAPTER_INDEX = 1;
    public static final int CONST_PARAM_POS_INIT = -1;
    /**
     * Screen and plugin sizes stay 0 until some code assigns them, so reading them earlier gives
     * zero.
     */
    public static int nScreenWidth = 0;
    public static int nScreenHeight = 0;
    public static int nPluginWidth = 0;
    public static int nPluginHeight = 0;
    public static int nPluginStatusHeight = 0;
    public static final String KEY_TYPE_WEBPAGE_MORE_COMMENT = "MORE_COMMENT";
    public static final String KEY_TYPE_WEBPAGE_MORE_BOOKS = "MORE_BOOKS";
    public static final String KEY_TYPE_WEBPAGE_BOOKDETAIL = "BOOKDETAIL";
    public static final String KEY_OPEN_WEBPAGE_TYPE = "TYPE";
    public static final String KEY_OPEN_WEBPAGE_URL = "contenturl";
    public static final String KEY_OPEN_WEBPAGE_ISNEWPAGE = "openNewPage";
    public static final String KEY_OPEN_WEBPAGE_PAGEPARAM = "pageparam";
    public static String webPageGlobalParam;
    /**
     * These base paths are not final and default to "/sdcard"; the subpaths below each start with
     * a slash, so they can be appended to a base with no trailing slash.
     */
    public static String K_DOWNLOAD_PATH = "/sdcard";
    public static String K_DOWNLOADINFO_PATH = "/sdcard";
    public static final String K_DOWNLOAD_BOOK_PATH = "/readApp/download/books"; //seeb目录
    public static final String K_DOWNLOAD_IMAGE_PATH = "/readApp/download/images"; //缓存图片目录
    public static final String K_DOWNLOAD_INFO_PATH = "/downloadinfos";   //info文件目录
    public static final String K_DOWNLOAD_CONTENT_PATH = "/readApp/download/content"; //在线书本缓存目录
    /**
     * Both cache locations start unset (null), unlike the download bases, which start at
     * "/sdcard".
     */
    public static String bookmarkPath = null;
    public static String pageCachePath;
    public static final String pageCacheExtName = ".cache";
    public static final String pageCacheDirName = "pageCache";

    public final static int CHANNEL_ITEMS_FOR_ONE_SCRENN = 4;
    public static final int PAGE_CACHE_DELAY = 600000;
    /**
     * Download states are five distinct codes from 1 to 5, so 0 or a negative value matches none
     * of them.
     */
    public static final int K_DOWNLOAD_FINISHED = 1;
    public static final int K_DOWNLOAD_ING = 2;
    public static final int K_DOWNLOAD_WATING = 3;
    public static final int K_DOWNLOAD_PAUSE = 4;
    public static final int K_DOWNLOAD_STOPED = 5;

    public static final int SELECT_USER_NUMBER_CODE = 109988;
    public static final String SELECT_USER_NUMBER_KEY = "user_number";

    //充值的价格
    public static final String RECHARGE_FEE_PRICE_ONE = "1"; //1元
    public static final String RECHARGE_FEE_PRICE_TWO = "2"; //2元
    public static final String RECHARGE_FEE_PRICE_THREE = "5"; //5元
    public static final String RECHARGE_FEE_PRICE_FOUR = "9"; //9元

    /**
     * Failure is -1 and success is 0, so a caller must compare against these values, not treat any
     * non-zero as success.
     */
    public static final int INT_FAIL = -1;//失败
    public static final int INT_SUCCESS = 0;//成功
    public static final String GET_BOOKID_WHEN_ENTER = "com.iflytek.read.GET_BOOKID_WHEN_ENTER";
    public static final String PAY_PRICE = "com.iflytek.read.PAY_PRICE";



    /****Feedback***/

    public static final int FEEDBACK_CONTENTTYPE_ERR_CORRECT = 3;
    public static final int FEEDBACK_CONTENTTYPE_SEEK_UPDATE = 2;
    public static final int FEEDBACK_CONTENTTYPE_USER_FEED = 0;
    public static final int FEEDBACK_CONTENTTYPE_BOOK_NOT_COMPLETE = 10;//书籍更新中
    public static final int FEEDBACK_CONTENTTYPE_BOOK_REMINDER_UPDATE = 11;//催更
    public static final int FEEDBACK_CONTENTTYPE_BOOK_FOR_BOOK = 12; //求书
    public static final String FEEDBACK_CACHE_TYPE_BOOK_NOTCMPL = "feedback_book_not_cmpl";
    public static final String FEEDBACK_CACHE_TYPE_URGE_BOOK = "feedback_urge_new";
    public static final int FEEDBACK_TODO = 0;
    public static final int FEEDBACK_DONE = 1;

}
