/*
 * Holds process-wide session, login and device state in public static fields, together with static
 * helpers that fill, persist and reset that state. initGlobalParams performs one-time setup per
 * process: screen and plugin sizes, storage paths, reading settings, telephony identifiers and
 * channel ids. It also calls readUserInfo, createDownloadPath and the global-params load or save.
 * Login fields are loaded from userinfo.data by readUserInfo, written back as XML by saveUserInfo
 * and returned to guest defaults by resetSystemInfo. The remaining helpers send SMS after a SIM
 * check, derive hashes and AES strings keyed on MD5 digests, show dialogs, and copy or rewrite
 * files.
 */
package com.iflytek.business.common.serverinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.business.content.readtext.ReadTextDefine;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.activity.GuGuFeedBackActivity;
import com.iflytek.ggread.config.ReadingConfigs;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.UpdateMsg;
import com.iflytek.ggread.net.Network;
import com.iflytek.ggread.net.Network.NetworkType;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.AES;
import com.iflytek.util.common.HBase64;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.common.MD5;
import com.iflytek.util.common.StringConverEngine;
import com.iflytek.util.common.TelephonyInfo;
import com.iflytek.util.common.TelephonyInfo.PhoneInfo;
import com.iflytek.util.common.ZipUtils;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;
import com.obvelia.BlockThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Random;

import unnamed.DataFileHelper;
import unnamed.ReadLayoutConfig;
import unnamed.TraceLog;

/**
 * Suppresses lint's API-level check for the whole class, which covers calls such as the themed
 * two-argument AlertDialog.Builder constructor in ShowBlockDialog.
 */
@SuppressLint("NewApi")
public class SystemInfo {

	/**
	 * The login types start at one. readUserInfo chooses one of the first three when applyLogin is
	 * set. LOGIN_TYPE_GUEST is the initial value and the value resetSystemInfo restores.
	 */
	public final static int LOGIN_TYPE_CM_WAP		=0X01;
	public final static int LOGIN_TYPE_SMS_DIRECT	=0X02;
	public final static int LOGIN_TYPE_ACCOUNT		=0X03;
	public final static int LOGIN_TYPE_GUEST		=0X04;
	public static final String messagePort = "10658421";
	
	/**
	 * Destination number used by sendMessageToRegisterOrReset, which sends the password itself as
	 * the message body.
	 */
	public static final String registerMessagePort = "106580808";
	
	public static boolean isDownloadingApk = false;
	public final static String defaultUserID = "0";	
	/**
	 * makeClientHash folds userId into the hash, so a new userId only takes effect once clientHash
	 * is cleared; resetSystemInfo clears both together.
	 */
	public static String userId = defaultUserID;
	/**
	 * Cache for getClientHash; null means the hash has not been computed yet.
	 */
	public static String clientHash = null;
	public static String cookie = null;
	public static int loginType = LOGIN_TYPE_GUEST;
	public static String userAccount = "";
	public static String userPassword = "";
	/**
	 * Both channel ids are replaced by the CHANNEL_NAME manifest metadata on the first full
	 * initGlobalParams pass, unless that metadata is still the literal placeholder text.
	 */
	public static String channelID = "A_devtest";
	public static String currentCid = "";
	public static String pluginChannelID = "A_devtest";
	public static String pluginPackageID = null;
	public static String pluginUserlID = null;
	public static String pluginToken = null;
	/**
	 * Refers to supportPluginFeeType, which is declared further down; this forward reference
	 * compiles because that field is a compile-time constant. readUserInfo tries SIM-based direct
	 * login only while this equals supportCMCCFeeType.
	 */
	public static int pluginSupportFeeType = SystemInfo.supportPluginFeeType;
	public static String pluginUserType = null;
	/**
	 * Set to 0 only when the storeSwitch string resource reads "0" and to 1 otherwise;
	 * resetSystemInfo sets it back to 1.
	 */
	public static int storeSwitch = 1;
	public static int sendSMSCount = 0;
	/**
	 * When nonzero, ConfirmSendSMSMessage asks the user before sending. After the user confirms,
	 * it is set to 0 in memory and persisted as the string "0".
	 */
	public static int showSendSMSDialog = 0;
	
	public static BlockThread blockThread = null;
	/**
	 * -1 means no answer yet, 0 means cancel and 1 means confirm; the two button listeners in
	 * ShowBlockDialog write these values.
	 */
	public static int blockThreadDialogResult = -1;
	public static boolean isAuthenticated = false;
	public static boolean isCMCCLogined = false;
	public static boolean isCMCCAutoLogin = true;
	/**
	 * getErrorText reads this map without a null check, so it must be assigned before that method
	 * is called.
	 */
	public static Map<String, String> errorCode = null;
	public static String userAgent = null;
	
	public static final int supportCMCCFeeType = 0;
	public static final int supportPluginFeeType = 1;	
	
	/**
	 * Null marks that initGlobalParams has not yet run its one-time path, user-info and settings
	 * block; once assigned, later calls skip that block.
	 */
	public static ReadingConfigs readingConfigs = null;
	public static UpdateMsg updateMsg = null;
	
	public static final String AUDIO_CATALOG_PAGE_INDEX = "1";
	public static final String AUDIO_CATALOG_PAGE_SIZE = "1000000";
	public static final String channel_of_bookshelf = "channel_of_bookshelf";
	public static final String channel_of_store = "channel_of_store";
	
	
	private static final String TAG =  SystemInfo.class.getSimpleName();
	/**
	 * msisdn, counter, simsi and stoken are written by saveUserInfo and cleared by
	 * resetSystemInfo. simsi holds the MD5 of the SIM's IMSI, and readUserInfo resets stoken and
	 * counter when that digest changes.
	 */
	public static String msisdn = null;
	public static int counter = 0;
	public static String simsi = null;
	public static String stoken = null;
	public static String random = null;
	
	/**
	 * showUpdateMessage, updateVersion and resourceVersion are persisted in userinfo.data by
	 * saveUserInfo.
	 */
	public static boolean showUpdateMessage = true;
	public static String updateVersion = null;
	public static UpdateInfo updateInfo = null;
	public static String resourceVersion = null;
	public static ResourceInfo resourceInfo = null;
	public static String imei = null;
	public static String imsi = null;
	
	/**
	 * Refreshed on every initGlobalParams call, not only the first.
	 */
	public static NetworkType networkType = NetworkType.NETWORK_TYPE;
	
	public static PhoneInfo phoneInfo = null;
	
	/**
	 * -1 is both the initial value and the value after resetSystemInfo.
	 */
	public static int pushSwitch = -1;
	
	public static boolean firstStart = false;
	
	public static String schemeId = null;
	
	public static String startImageUrl = null; 

	/** An app update the portal offers (reg.ajax's "update"). */
	public static class UpdateInfo {
		public boolean forceUpdate = false;
		public String updateUrl;
		public String updateVersion;
		public String updateMessage;
	}

	/** The resource pack the server last sent; its version is kept once the pack is in. */
	public static class ResourceInfo {
		public String resourceVersion;
	}
	
	/**
	 * Returns true when a SIM is present and either no confirmation is required or ShowBlockDialog
	 * returns 1. When act_sendcheckcode is true, nothing is handed to SmsManager, yet true is
	 * still returned, so callers treat the step as done. Without a SIM the method returns false
	 * and shows a notice only if showNoSimDialog is set.
	 */
	public static boolean ConfirmSendSMSMessage(Context context, String number, String message, boolean showNoSimDialog, boolean act_sendcheckcode) {
		boolean sentSMS = false;
		if (TelephonyInfo.HasSimCard(context)) {
			boolean sendSMS = true;
			if(showSendSMSDialog != 0) {
				if(ShowBlockDialog(context, 1) == 1) {
					// commit() writes synchronously, so the cleared flag is on disk before the
					// message goes out.
					context.getSharedPreferences("LLRead", Context.MODE_PRIVATE).edit().putString("showSendSMSDialog","0").commit();
					showSendSMSDialog =0;
				}
				else {
					sendSMS = false;
				}
			} 
			if(sendSMS) {
				if (!act_sendcheckcode){
					// Sent and delivered status arrive as broadcasts carrying these two actions;
					// both PendingIntents use request code 0 and no flags.
					PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("seeb.sendBroadCastSuccess"), 0);
					PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, new Intent("seeb.acceptBroadCastSuccess"), 0);
			
					SmsManager.getDefault().sendTextMessage(number, null, message, sentPI, deliverPI);
				}
				sentSMS = true;
			}				
		} 
		else {
			if (showNoSimDialog){
				ShowDialog(context, "请插入SIM卡后再试", "提示信息", "确定", null, null, null);
			}
		}
		return sentSMS;
	}
	
	/**
	 * Returns null when external storage is not mounted; initGlobalParams then falls back to the
	 * app's files directory.
	 */
	public static String GetSdcardPath() {
		String path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString();
		} 
		return path;
	}
	
	/**
	 * Only ASCII letters and digits are allowed, with a length between minLen and maxLen
	 * inclusive. For example, "abc1" with a range of 4 to 8 passes, while "ab-12" fails at '-'. A
	 * null password fails, and an empty one passes only when minLen is 0 or less.
	 */
	public static boolean IsPasswordValidate(String password, int minLen, int maxLen) {
		if (password != null) {
			int strLen = password.length();
			if (strLen >= minLen && strLen <= maxLen) {
				for (int i = 0; i < strLen; i++) {
					char ch = password.charAt(i);
					if ((ch >= '0' && ch <= '9') == false && (ch >= 'a' && ch <= 'z') == false  && (ch >= 'A' && ch <= 'Z') == false) {
							return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Copies raw resource resID to path when deletePath is set or path does not exist yet, and
	 * otherwise does nothing. If toUnzip is set, the copy is then extracted into unzipPath and
	 * deleted. Copy errors are logged and swallowed.
	 */
	public static void ProcessResourceData(Context context, String path, int resID, boolean toUnzip, String unzipPath, boolean deletePath) {
			if (deletePath || !new File(path).exists()) {
				InputStream ins = null;
				FileOutputStream fos = null;
				try {
					
					ins = context.getResources().openRawResource(resID);
					byte[] buffer = new byte[1024];
					// The first read happens before the output stream is opened, so an empty
					// resource never creates the file.
					int count = ins.read(buffer);
					if (count > 0) {
						fos = new FileOutputStream(path);
						do {
							fos.write(buffer, 0, count);
							count = ins.read(buffer);
						} while (count > 0);
						fos.flush();
					}
				} 
				catch (Exception e) {
					 TraceLog.printStackTrace(e);
				}
				finally{
					if (ins != null) {
						try {
							ins.close();
						} catch (Exception ex) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ex) {
						}
					}
				}
				if (toUnzip) {
					ZipUtils.UnZipFolder(path, null,unzipPath);
					new File(path).delete();
				}						
			}
	}
	
	/**
	 * Returns DataFileHelper's result, or 0 when globalparams.data does not exist yet.
	 */
	public static int ReadGlobalParams(Context context) {
		int result = 0;
		String file = context.getFilesDir().getAbsolutePath() + "/globalparams.data";
		File dataFile = new File(file);
		if (dataFile.exists()) {
			result = DataFileHelper.readGlobalParams(file);
		}
		return result;
	}

	/**
	 * Serialises the plugin sizes into XML. For example, 720, 1280 and 50 produce
	 * <GlobalParams><pluginWidth>720</pluginWidth><pluginHeight>1280</pluginHeight>… in that
	 * order. Returns 1 on success and 0 on any exception.
	 */
	public static int SaveGlobalParams(Context context) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
			str += "<GlobalParams>";
			
			str += "<pluginWidth>";
			str += ConstantConfigs.nPluginWidth;
			str += "</pluginWidth>";
			
			str += "<pluginHeight>";
			str += ConstantConfigs.nPluginHeight;
			str += "</pluginHeight>";
			
			str += "<pluginStatusHeight>";
			str += ConstantConfigs.nPluginStatusHeight;
			str += "</pluginStatusHeight>";
			
			// The element is left out entirely when the value is null, so readers must treat it as
			// optional.
			if (ConstantConfigs.webPageGlobalParam != null) {
				str += "<pluginWebPageGlobalParam>";
				str += ConstantConfigs.webPageGlobalParam;
				str += "</pluginWebPageGlobalParam>";
			}

			str += "</GlobalParams>";

			fos = context.openFileOutput("globalparams.data", Context.MODE_PRIVATE);
			// getBytes uses the platform default charset, which on Android is UTF-8, matching the
			// declared encoding.
			fos.write(str.getBytes());

			result = true;
		} catch (Exception e) {
			
		}
		finally{
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {

			}
		}
		return (result) ? 1 : 0;
	}

	/**
	 * Same send path as ConfirmSendSMSMessage but without asking first; the no-SIM notice is
	 * always shown when no SIM is present.
	 */
	public static boolean SendSMSMessage(Context context, String number, String message) {
		boolean sentSMS = false;
				
		if (TelephonyInfo.HasSimCard(context)) {
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("seeb.sendBroadCastSuccess"), 0);
			PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, new Intent("seeb.acceptBroadCastSuccess"), 0);
		
			SmsManager.getDefault().sendTextMessage(number, null, message, sentPI, deliverPI);
			sentSMS = true;
		} else {
			ShowDialog(context, "请插入SIM卡后再试","提示信息", "确定", null, null, null);
		}
		return sentSMS;
	}
	
	/**
	 * nType 2 selects the network-access text, and any other value selects the SMS registration
	 * text. The result is whatever blockThreadDialogResult holds when thread.start() returns, as
	 * set by the cancel or confirm button.
	 */
	public static int ShowBlockDialog(Context context, int nType) {		
	      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
	      final AlertDialog dialog = builder.create();
	      final View view = View.inflate(context, R.layout.dialog_exit, null);
	      String content ="";
	      if(nType == 2){
	    	  content = "亲，琅琅阅读需要使用网络或收发数据哦！";
	      }else{
		      content = "亲爱的琅友，琅琅阅读需要发送一条短信为您注册会员并登录，是否确认发送？";
	      }	     
	      ((TextView)view.findViewById(R.id.tv_content)).setText(content);
	      view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	      	blockThreadDialogResult = 0;
	      	dialog.dismiss();
	      	
	      	}
	      });
	      view.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          	
	          	blockThreadDialogResult = 1;
	          	dialog.dismiss();
	          }
	      });
	      dialog.show();
	      // On AlertDialog the custom layout is applied after show(), because the dialog builds
	      // its window content when it is first shown.
	      dialog.setContentView(view);
	      
	      BlockThread thread = new BlockThread(context, null, null, null, false);
	      thread.setDialogBuilder(builder);
	      // Reset just before the thread starts, so an answer from an earlier dialog is not
	      // reported.
	      blockThreadDialogResult = -1;
	      thread.setDialogMode(1);
	      thread.start();
	      return blockThreadDialogResult;
	}
		
	/**
	 * A button is added only when its label is non-null; a null listener lets the button simply
	 * dismiss the dialog.
	 */
	public static void ShowDialog(Context context, String message, String title, String btn1, String btn2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		if (btn1 != null) {
			builder.setPositiveButton(btn1, listener1);
		}
		if (btn2 != null) {
			builder.setNegativeButton(btn2, listener2);
		}
		builder.show();
	}
	/**
	 * The MD5 hex string is converted back to its 16 raw bytes before encoding, so the Base64 text
	 * encodes the digest bytes rather than the 32 hex characters.
	 */
	public static String calcHash() {
		String hash = VersionInfo.CLIENT_VERSION + VersionInfo.CLIENT_PASSWORD;
		byte[] hashBytes = StringConverEngine.hexStringToByte(MD5.toMD5(hash));
		return HBase64.encode(hashBytes);
	}
    /**
     * For full screen, FLAG_FULLSCREEN is set on the window and on its attributes, and
     * FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars. The else branch clears
     * both.
     */
    public static void changeFullScreenState(Activity activity,boolean isFullScreen) {
        Window window = activity.getWindow();  
        WindowManager.LayoutParams params = window.getAttributes();  
        if(isFullScreen){  
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
            params.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;  
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
        }  
        else{  
            params.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;  
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
        }  
    } 
	/**
	 * Returns true when the file is missing or at least timeInMillis old. With a 10-minute limit,
	 * a file modified 5 minutes ago gives false and one modified 15 minutes ago gives true. A
	 * modification time in the future gives a negative age and therefore false.
	 */
	public static boolean checkFileNeedUpdate(String path, long timeInMillis) {
		boolean result = true;
		File file = new File(path);
		if (file.exists()) {
			long nTime = file.lastModified();
			long d = System.currentTimeMillis() - nTime;
			if (d < timeInMillis) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Relies on K_DOWNLOADINFO_PATH and K_DOWNLOAD_PATH, which initGlobalParams sets before
	 * calling this method. mkdirs also creates any missing parent folders.
	 */
	public static void createDownloadPath() {
		String downloadInfoPath = ConstantConfigs.K_DOWNLOADINFO_PATH + "/downloadinfos";
		File file = new File(downloadInfoPath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		String downloadBooksPath = ConstantConfigs.K_DOWNLOAD_PATH + "/readApp/download/books";
		File bookFile = new File(downloadBooksPath);
		if(!bookFile.exists()){
			bookFile.mkdirs();
		}
		String downloadImgsPath = ConstantConfigs.K_DOWNLOAD_PATH + "/readApp/download/images";
		File imgFile =  new File(downloadImgsPath);
		if(!imgFile.exists()){
			imgFile.mkdirs();
		}
	}
	
	public static String getClientHash() {
		if (SystemInfo.clientHash == null) {
			makeClientHash();
		}
		return clientHash;
	}

	/**
	 * A missing or empty entry maps to the generic unknown-error text.
	 */
	public static String getErrorText(String statusCode) {
		String text = SystemInfo.errorCode.get(statusCode);
		if (text == null || text.equals("")) {
			text = "未知错误";
		}
		return text;
	}

	public static String getLoginPhone() {
		return IflySetting.getInstance().getString("com.iflytek.read.IFLY_PHONE_NUM");
	}

	/**
	 * Only these four result codes have fixed messages; any other code yields null, so callers
	 * need their own fallback.
	 */
	public static String getResultCodeMessage(int code) {
		String result = null;
		switch(code) {
		case 7074:
			{
				result = "旧密码输入错误";
			}
			break;
		case 7075:
			{
				result = "帐号已经被锁定,请发送短信内容zhjs到10658080解锁";
			}
			break;
		case 7076:
			{
				result = "用户名或密码错误,请确认后再次输入";
			}
			break;
		case 4002:
			{
				result = "用户注册失败,请稍候重试";
			}
			break;
		default:
			result = null;
			break;
		}
		return result;
	}
	/**
	 * Both counts are widened to long before multiplying, so large volumes do not overflow int;
	 * for example, 4096 bytes × 8,000,000 blocks is about 32.8 GB.
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static void getUserAgent(Context context) {
		WebView view = new WebView(context);
		view.getSettings().getUserAgentString();
	}

	/**
	 * Each step is guarded by a zero or null check, so a repeat call only refreshes networkType
	 * and re-runs ReadTextDefine.init. changedScreen becomes true when the screen or plugin sizes
	 * are loaded, and it gates the route-URL, channel and storeSwitch setup at the end.
	 */
	public static void initGlobalParams(Activity activity, Bundle bundle) {
		boolean changedScreen = false;

		if (ConstantConfigs.nScreenWidth == 0) {
			WindowManager windowManager = activity.getWindowManager();
			ConstantConfigs.nScreenWidth = windowManager.getDefaultDisplay().getWidth();
			ConstantConfigs.nScreenHeight = windowManager.getDefaultDisplay().getHeight();
			changedScreen = true;			
		}

		// Plugin sizes come from the launching bundle, which is then saved for later starts, or
		// else from the saved globalparams.data.
		if (ConstantConfigs.nPluginWidth == 0) {
			if(null != bundle) {
				ConstantConfigs.nPluginWidth = bundle.getInt("width");
				ConstantConfigs.nPluginHeight = bundle.getInt("height");
				ConstantConfigs.nPluginStatusHeight = bundle.getInt("statusBarHeight");
				SaveGlobalParams(activity);
			}
			else {
				SystemInfo.ReadGlobalParams(activity);
			}
			
			changedScreen = true;
			
		}

		// Must run after the screen size is known, since the layout is initialised from
		// nScreenWidth and nScreenHeight.
		if(ReadLayoutConfig.instance == null) {
			ReadLayoutConfig.init(ConstantConfigs.nScreenWidth, ConstantConfigs.nScreenHeight, 1, true);
		}
		
		if (readingConfigs == null) { 

            String appPath = activity.getFilesDir().getAbsolutePath();
        	String sdPath  = SystemInfo.GetSdcardPath();
			
			ConstantConfigs.K_DOWNLOADINFO_PATH = appPath;
			// Downloads go to external storage when it is mounted; download info always stays in
			// the app's files directory.
			ConstantConfigs.K_DOWNLOAD_PATH = (null != sdPath)?sdPath:appPath;
			
			ConstantConfigs.pageCachePath =  appPath + "/pageCache";
			
			File file = new File(ConstantConfigs.pageCachePath);
			if (!file.exists()) {
				// mkdir creates only the last folder, which is enough because the files directory
				// already exists.
				file.mkdir();	
			}
			
			ConstantConfigs.bookmarkPath =  appPath + "/seebbookmarks";
			
			file = new File(ConstantConfigs.bookmarkPath);
			if (!file.exists()) {
				file.mkdir();	
			}
			getUserAgent(activity);
			// readUserInfo and createDownloadPath run after the paths above are set, because
			// createDownloadPath builds its folders from them.
			readUserInfo(activity, true);
			createDownloadPath();
			readingConfigs = new ReadingConfigs();
			ReadingConfigs.readSettingData(readingConfigs, activity);

			imei = TelephonyInfo.getIMEI(activity);
		    imsi = TelephonyInfo.getIMSI(activity);
		}
		
		if (SystemInfo.phoneInfo == null) {
			SystemInfo.phoneInfo = TelephonyInfo.GetPhoneInfo(activity);
		}
		networkType = Network.getNetworkType(activity);
	
		// Reads channel.txt only while the id is null, with a single read into a 35-byte buffer,
		// so at most 35 bytes are decoded as GBK; longer content is cut off.
		if (pluginChannelID == null) {
			try {
				byte[] buffer = new byte[35];
				InputStream ins = activity.getAssets().open("channel.txt");
				int count = ins.read(buffer);
				ins.close();
				if (count > 0) {
					pluginChannelID = new String(buffer, 0, count, "GBK");
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (pluginPackageID == null) {
			try {
				byte[] buffer = new byte[35];
				InputStream ins = activity.getAssets().open("package.txt");
				int count = ins.read(buffer);
				ins.close();
				if (count > 0) {
					pluginPackageID = new String(buffer, 0, count, "GBK");
				}
			} catch (Exception e) {

			}
		}
		

		if (changedScreen) {
			VersionInfo.PLUGIN_ROUTE_URL = activity.getString(R.string.pluginRouteUrl, VersionInfo.PLUGIN_SERVER_ADDRESS);
			String channelFromName = IflyHelper.getMetaString("CHANNEL_NAME");
			
			// The metadata overrides both channel ids only when it differs from the literal
			// placeholder text.
			if (!"${CHANNEL_NAME_VALUE}".equals(channelFromName)) {
				channelID = channelFromName;
				pluginChannelID = channelFromName;
			}
			Logging.i(TAG,channelID);
			if (activity.getString(R.string.storeSwitch).equals("0")) {
				storeSwitch = 0;
			}
			else {
				storeSwitch = 1;
			}
		}
		// Runs on every call and receives the readingConfigs created during the first call.
		ReadTextDefine.init(readingConfigs);
	}

	public static boolean isLogin() {
		// Requires both a non-empty pluginUserlID and a non-empty userAccount.
		return ((SystemInfo.pluginUserlID != null) && (SystemInfo.pluginUserlID.length() > 0) && (SystemInfo.userAccount != null) && (SystemInfo.userAccount.length() > 0));
	}

	public static boolean loginUserIsChinaMobile() {
		String carrier = IflySetting.getInstance().getString("carrier");
		return "mobile".equals(carrier);
	}
	
	/**
	 * Concatenates the version, the current userId and the client password, then hashes with MD5
	 * and Base64-encodes the raw digest. For example, a guest hashes version + "0" + password.
	 */
	public static void makeClientHash() {
		String hash = "";
		hash += VersionInfo.CLIENT_VERSION;
		hash += userId;
		hash += VersionInfo.CLIENT_PASSWORD;
		SystemInfo.clientHash = hash;
		SystemInfo.clientHash = HBase64.encode(StringConverEngine.hexStringToByte(MD5.toMD5(SystemInfo.clientHash)));
	}

	/**
	 * The AES key is the MD5 hex of the version and client password. The hex ciphertext is
	 * converted to bytes and Base64-encoded, and any failure returns null.
	 */
	public static String makePassword(String password) {
		String pwd = "";
		String key = VersionInfo.CLIENT_VERSION + VersionInfo.CLIENT_PASSWORD;
		key = MD5.toMD5(key);
		try {
			pwd = AES.getEncrypt(password, key);
			byte[] pwdBytes = StringConverEngine.hexStringToByte(pwd);
			pwd = HBase64.encode(pwdBytes);
		} catch (Exception e) {
			pwd = null;
			 TraceLog.printStackTrace(e);
		}
		return pwd;
	}
	
	/**
	 * Applies makePluginEncode's steps in reverse order: Base64-decode, then AES-decrypt with the
	 * MD5 of bookKey. Returns null on failure.
	 */
	public static String makePluginDecode(String data, String bookKey) {
		String result = null;
		String key = MD5.toMD5(bookKey);
		try {
			byte[] bytes = HBase64.decode(data);
			result = AES.getDecrypt(bytes, key);
		} catch (Exception e) {
			 TraceLog.printStackTrace(e);
			result = null;
		}
		return result;
	}

	public static String makePluginEncode(String data, String bookKey) {
		String result = null;
		String key = MD5.toMD5(bookKey);
		try {
			result = AES.getEncrypt(data, key);
			byte[] resultBytes = StringConverEngine.hexStringToByte(result);
			result = HBase64.encode(resultBytes);
		} catch (Exception e) {
			 TraceLog.printStackTrace(e);
			result = null;
		}
		return result;
	}

	public static void makeRandom() {
		String data = "";
		Random random = new Random(System.currentTimeMillis());
		for (int i = 0; i < 32; i++) {
			data += random.nextInt(10);
		}
	}
	
	/**
	 * Returns the loader's result, or 0 when there is no file. With applyLogin set, a CMWAP
	 * network always wins and selects CM_WAP. Otherwise, with fee type 0 and no account, a
	 * readable IMSI selects SMS_DIRECT, while an unreadable IMSI leaves loginType unchanged. Every
	 * other case selects ACCOUNT.
	 */
	public static int readUserInfo(Context context, boolean applyLogin) {
		int result = 0;
		String file = context.getFilesDir().getAbsolutePath() + "/userinfo.data";
		File dataFile = new File(file);
		if (dataFile.exists()) {
			result = DataFileHelper.readUserInfo(file);
		}
		
		if (applyLogin) {
			if (Network.getNetworkType(context) == NetworkType.NETWORK_TYPE_CMWAP) {
				loginType = SystemInfo.LOGIN_TYPE_CM_WAP;
			}
			else if (pluginSupportFeeType == SystemInfo.supportCMCCFeeType &&
						(null == userAccount || userAccount.length() <= 0)) {
				String nSimSI = TelephonyInfo.getIMSI(context);
				if (nSimSI != null) {
					nSimSI = MD5.toMD5(nSimSI);
				}
				if (nSimSI != null && nSimSI.length() > 0) {
					if (simsi == null ) {
					        simsi = nSimSI;
					}
					else if(!simsi.equals(nSimSI)) {
						stoken = null;
						counter = 0;
						simsi = nSimSI;
					}
					loginType = SystemInfo.LOGIN_TYPE_SMS_DIRECT;
				}
			}
			else {
				loginType = SystemInfo.LOGIN_TYPE_ACCOUNT;
			}
		}
		
		return result;
	}
	
	/**
	 * Leaves pluginUserlID, the channel ids, the device ids and the version strings as they are.
	 * isLogin still turns false, because userAccount is emptied.
	 */
	public static void resetSystemInfo() {
		userId = defaultUserID;
		clientHash = null;
		cookie = null;
		loginType = LOGIN_TYPE_GUEST;
		userAccount = "";
		userPassword = "";
		isAuthenticated = false;
		isCMCCLogined = false;
		pluginToken = null; 
		pluginUserType = null;
		storeSwitch = 1;
		pushSwitch = -1;
		sendSMSCount = 0;
		
		msisdn = null;
		counter = 0;
		simsi = null;
		stoken = null;
		random = null;
		
		updateInfo = null;
		resourceInfo = null;		
	}
	
	/**
	 * Writes the login fields as XML to userinfo.data in the files directory, the same file
	 * readUserInfo loads, turning each null value into an empty element. Returns 1 on success and
	 * 0 on failure.
	 */
	public static int saveUserInfo(Context context) {
		boolean result = false;
		FileOutputStream fos = null;	
		try {
			String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
			str += "<UserInfo>";
			
			str += "<userId>";
			str += (userId != null) ? userId : "";		
			str += "</userId>";


			str += "<userAccount>";
			str += (userAccount != null) ? userAccount : "";
			str += "</userAccount>";

			str += "<userPassword>";
			str += (userPassword != null) ? userPassword : "";
			str += "</userPassword>";
			
			str += "<msisdn>";
			str += (msisdn != null) ? msisdn : "";
			str += "</msisdn>";
			
			str += "<simsi>";
			str += (simsi != null) ? simsi : "";
			str += "</simsi>";
			
			str += "<stoken>";
			str += (stoken != null) ? stoken : "";
			str += "</stoken>";
			
			str += "<counter>";
			str += String.valueOf(counter);
			str += "</counter>";
			
			str += "<pluginUserId>";
			str += (pluginUserlID != null) ? pluginUserlID : "";
			str += "</pluginUserId>";

			str += "<showUpdateMessage>";
			str += (showUpdateMessage) ? "true" : "false";
			str += "</showUpdateMessage>";

			str += "<updateVersion>";
			str += (updateVersion != null) ? updateVersion : "";
			str += "</updateVersion>";			

			str += "<resourceVersion>";
			str += (resourceVersion != null) ? resourceVersion : "";
			str += "</resourceVersion>";			

			str += "<pluginUserType>";
			str += (pluginUserType != null) ? pluginUserType : "";
			str += "</pluginUserType>";

			str += "</UserInfo>";

			fos = context.openFileOutput("userinfo.data", Context.MODE_PRIVATE);
			fos.write(str.getBytes());
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return (result) ? 1 : 0;
	}
	
	public static boolean sendMessageToRegisterOrReset(Context context, String password) {
		boolean sentSMS = false;
		
		if (TelephonyInfo.HasSimCard(context)) {
			// The password must be 4 to 8 ASCII letters or digits, and it is sent as the SMS body.
			if (IsPasswordValidate(password, 4, 8)) {
				PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("seeb.sendBroadCastSuccess"), 0);
				PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, new Intent("seeb.acceptBroadCastSuccess"), 0);
				SmsManager.getDefault().sendTextMessage(registerMessagePort, null, password, sentPI, deliverPI);
				sentSMS = true;
			}
			else {
				ShowDialog(context, "请输入正确格式的密码","提示信息", "确定", null, null, null);
			}
		} 
		else {
			ShowDialog(context, "请插入SIM卡后再试","提示信息", "确定", null, null, null);
		}
		return sentSMS;
	}
	
	public static void startFeedback(Context context, String content) {
		GuGuFeedBackActivity.start(context, content);
	}

	/**
	 * ACTION_VIEW lets the system pick the handler; if no app can open the URI, startActivity
	 * throws ActivityNotFoundException.
	 */
	public static void startBrowser(Context context, String url) {	
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent != null) 
			context.startActivity(intent);
	}

	/**
	 * Rewrites the book's .info file only when one already exists. The XML goes to a temporary
	 * file first, and the original is deleted and replaced only after all writers are closed, so a
	 * failed write leaves the old file in place. deleteOnExit also marks the temporary file for
	 * removal when the VM exits.
	 */
	public static void updateSerialBookItemInfo(GuGuBook book) {
		Logging.d("TAG", "updateSerialBookItemInfo");
		File file = new File(ConstantConfigs.K_DOWNLOADINFO_PATH + "/downloadinfos/" + book.getContentID()+ ".info");
		if (file.exists()) {
			File tempFile = new File(ConstantConfigs.K_DOWNLOADINFO_PATH + "/downloadinfos/" + book.getContentID()+ "_temp" + ".info");

			FileOutputStream fileOutputStream = null;
			OutputStreamWriter outputStreamWriter = null;
			BufferedWriter bufferedWriter = null;
			try {
				tempFile.deleteOnExit();
				tempFile.createNewFile();
				fileOutputStream = new FileOutputStream(tempFile);
				outputStreamWriter = new OutputStreamWriter(fileOutputStream);
				bufferedWriter = new BufferedWriter(outputStreamWriter);
				bufferedWriter.write(book.toXml());
				bufferedWriter.close();
				outputStreamWriter.close();
				fileOutputStream.close();
				file.delete();
				tempFile.renameTo(file);
			} catch (IOException e) {
				TraceLog.printStackTrace(e);
			}
		}
	}
}
