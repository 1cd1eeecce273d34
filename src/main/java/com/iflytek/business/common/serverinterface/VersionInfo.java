/*
 * Holds the server addresses and client identity strings as mutable statics that other code reads
 * and rewrites. RegHelper replaces the API version, client agent, password, server URL and client
 * version from the registration reply. setSeverAddress sets the plugin server and persists its
 * interface URL. The URL getters reload that URL from preferences when the field is empty and
 * append fixed page paths to it.
 */
package com.iflytek.business.common.serverinterface;

import android.text.TextUtils;

import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.PreferenceUtils;

public class VersionInfo {
    public static  String DO_MAIN = "reader.example";
    public static  String DO_YINGYANGCAN = "partner.example";
    public static  String API_HEAD = "http://api.";
    public static  String CDN_HEAD = "http://cdn-cms.";
    public static  String MOBILE_HEAD = "http://mobile.";



	public static String CMCC_SERVER_URL = "http://203.0.113.10/read/portalapi";
	public static String API_VERSION = "1.0.0";
	public static String CLIENT_PASSWORD = "CLIENT_PASSWORD_PLACEHOLDER";
	public static String CLIENT_AGENT = "READER_Android_WH_V1.73.4_121227/480*800/MEB";
	public static String CLIENT_VERSION = "READER_Android_WH_V1.73.4_121227";
	/**
	 * Computed once when the class loads, so later changes to DO_MAIN made by setSeverAddress do
	 * not reach it.
	 */
	public static String HM_READER_SERVER_ADDRESS = MOBILE_HEAD+DO_MAIN;
	public static String PLUGIN_ROUTE_URL;
    public static String PLUGIN_PUSH_SERVER_ADDRESS;
	public static String PLUGIN_SERVER_ADDRESS = "";

	/**
	 * RegHelper passes this key when decoding the client password from the registration reply.
	 */
	public static final String PLUGIN_KEYSTRING = "mobileVersion";
	public static String PLUGIN_COMMENT_CHAPTERNAME = "";
	public static int PLUGIN_PUSH_SERVER_PORT = 8088;
	public static String appVersionName = "";

	public static String PLUGIN_CLIENT_VERSION = "";

	public static String PLUGIN_SERVER_URL;
    public static String MIGU_SERVER = "http://203.0.113.20:8090/reader-service-platform";
	/**
	 * Overwrites CLIENT_VERSION on each call, replacing any value set from the reply. Version
	 * "2.1.0" gives "2.1.0/480*800/SEEB".
	 */
	public static String getClientAgent(){
		if (TextUtils.isEmpty(appVersionName)) {
			appVersionName = getVersionName();
		}
		CLIENT_VERSION = appVersionName+"/480*800/SEEB";
		return CLIENT_VERSION;
	}

	/**
	 * Builds the same string as getClientAgent without changing CLIENT_VERSION.
	 */
	public static String getPluginClientAgent() {
		if (TextUtils.isEmpty(appVersionName)) {
			appVersionName = getVersionName();
		}
		return appVersionName + "/480*800/SEEB";
	}

	/**
	 * Caches the package's versionName. If the lookup throws, the field stays empty and the next
	 * call tries again.
	 */
	public static String getVersionName(){
		if(TextUtils.isEmpty(appVersionName)){
		    try {
                appVersionName = GuGuApp.getApp().getPackageManager().getPackageInfo( GuGuApp.getApp().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return appVersionName;
	}

    public static void setSeverAddress(String s){
        PLUGIN_SERVER_ADDRESS = s;
        try{
            // The API prefix is removed wherever it occurs, and what remains becomes DO_MAIN. A
            // null address throws here, and the catch assigns the fallback domain.
            if(PLUGIN_SERVER_ADDRESS.contains("http://api.")){
                DO_MAIN = PLUGIN_SERVER_ADDRESS.replace("http://api.","");
            }
        }catch (Exception e){
            e.printStackTrace();
            DO_MAIN = "203.0.113.30:5042";
        }

        PLUGIN_SERVER_URL = PLUGIN_SERVER_ADDRESS + "/interface/";
        // Persisted so that the getters below can recover the URL after the static field has been
        // reset, for example in a new process.
        PreferenceUtils.getInstance().putString("PLUGIN_SERVER_URL",PLUGIN_SERVER_URL);
    }

    public static String  getServerUrl(){
        // Only an empty field triggers the preference read, so a URL set in memory takes priority.
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        return PLUGIN_SERVER_URL;
    }

    public static String  getCommentUrl(){
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        // When the base URL comes from setSeverAddress, it ends in "/interface/", and the path is
        // appended directly after it. Callers add the book id after "bookid=".
        return PLUGIN_SERVER_URL+"template/content/comments.vhtml?bookid=";
    }

    public static String  getContentSearchUrl(){
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        // Search page, appended to the same base as the comment URL.
        return PLUGIN_SERVER_URL+"template/content/book_search.vhtml";
    }
    public static String  getFeedbackUrl(){
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        // Feedback page, resolved against the same lazily loaded base.
        return PLUGIN_SERVER_URL+"template/user/feedback.vhtml";
    }

    public static String  getLoginUrl(){
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        // Login page, relative to the interface URL.
        return PLUGIN_SERVER_URL+"template/user/login.vhtml";
    }
    public static String  getPayRecordUrl(){
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        // Recharge record page, relative to the interface URL.
        return PLUGIN_SERVER_URL+"template/user/square_recharge.vhtml";
    }

    public static String  getPurchaseRecordUrl(){
        if(TextUtils.isEmpty(PLUGIN_SERVER_URL)){
            PLUGIN_SERVER_URL = PreferenceUtils.getInstance().getString("PLUGIN_SERVER_URL");
        }
        // Purchased-book record page, relative to the interface URL.
        return PLUGIN_SERVER_URL+"template/user/square_book.vhtml";
    }
}
