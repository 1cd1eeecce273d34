/*
 * Registers the client with the server and applies the reply to the app's shared static state. A
 * caller constructs the helper with a delegate and calls request(), which posts to the
 * registration endpoint through NetworkHelper. The answer comes back in onNotify, which hands the
 * body to proc and procJson. They copy settings into SystemInfo, VersionInfo and preferences,
 * unpack the resource zip into the files directory and write page caches. Then the delegate is
 * told 0 with the body, or -1 if the request or the parsing failed.
 */
package com.iflytek.business.common.serverinterface;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iflytek.business.content.download.Response;
import com.iflytek.business.response.RegData;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.net.Network;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.JsonUtil;
import com.iflytek.util.common.ZipUtils;
import com.iflytek.util.setting.IflySetting;
import com.obvelia.ObveLiaMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TraceLog;

public class RegHelper implements NetworkHelper.NewNetworkDelegate {
	private Context context;
	private RegDelegate delegate = null;
	private NetworkHelper networkHelper;
	private static final String TAG = "RegHelper";
	/**
	 * 86,400,000 ms is 24 × 60 × 60 × 1000, so cached pages count as fresh for one day.
	 */
	public static final int PAGE_CACHE_DELAY = 86400000;

	/**
	 * Unpacks either a zip file or zip bytes into the app's files directory, and deletes the zip
	 * file afterwards when a path was given. It then moves SystemInfo.resourceVersion to the
	 * pending resourceInfo version and saves it. procJson calls it with bytes only.
	 */
	private void ProcessResourceData(String zipFile, byte[] zipData) {
		if (zipFile != null || zipData != null) {
			String UnzipPath = context.getFilesDir().getAbsolutePath();
			ZipUtils.UnZipFolder(zipFile, zipData, UnzipPath);
			if (zipFile != null) {
				File file = new File(zipFile);
				file.delete();
			}

			// 更新资源版本
			if (SystemInfo.resourceInfo != null) {
				SystemInfo.resourceVersion = SystemInfo.resourceInfo.resourceVersion;
			}
			SystemInfo.saveUserInfo(context);
		}

		// Cleared even when nothing was unpacked, so a pending resource version never outlives one
		// call.
		SystemInfo.resourceInfo = null;
	}

	public static boolean isChannelDataFresh() {
		String oldChannelPageFile = ConstantConfigs.pageCachePath
				+ "/channelDatas.cache";
		// Fresh means NetworkHelper reports that the channel cache needs no update within the
		// 24-hour window.
		return !NetworkHelper.checkFileNeedUpdate(oldChannelPageFile,
				PAGE_CACHE_DELAY);
	}

	/**
	 * Returns RegData only when the envelope parses and its status is 1000; any other status, a
	 * null parse or an exception (which is logged) gives null.
	 */
	public static RegData parseJsonRegData(String jsonData) {
		try {
			Response response = (Response) JsonUtil.jsonToBean(jsonData,
					Response.class);
			if (response != null) {
				if (response.getStatus() == 1000) {
					// The data field is serialised back to JSON and parsed again so that the
					// untyped object becomes a RegData.
					Object data = JsonUtil.jsonToBean(JsonUtil
							.objectToJson(response.getData()),
							new TypeToken<RegData>() {
							}.getType());
					return (RegData) data;
				}
			}
		} catch (Exception e) {
			Logging.e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * If the reply did not authenticate the client, any plugin user type and account are dropped.
	 * When procJson throws, this clearing is skipped.
	 */
	private void proc(String data) throws IOException, JSONException {
		procJson(data);
		if (SystemInfo.pluginUserType != null && !SystemInfo.isAuthenticated) {
			SystemInfo.pluginUserType = null;
			SystemInfo.userAccount = null;
		}
	}

	private void procJson(String data) throws IOException, JSONException {
		try {
			JSONObject json = new JSONObject(data);
			// The status is read first but applied only at the end, so isAuthenticated is set only
			// after every earlier step has succeeded.
			long statusCode = json.getLong("status");
			JSONObject jsData = json.getJSONObject("data");
			if (jsData != null) {
				// org.json getters throw JSONException for absent keys, so const, token, update,
				// pushSwitch, storeSwitch, schemeId, resourceData, homepageData and loginReward
				// are all required; loginImage alone is optional.
				JSONArray constArray = jsData.getJSONArray("const");
				if (constArray != null && constArray.length() > 0) {
					// Only the first element of the const array is read.
					JSONObject jsConst = (JSONObject) constArray.opt(0);
					VersionInfo.API_VERSION = jsConst.getString("apiversion");
					SystemInfo.channelID = jsConst.getString("channelCode");
					VersionInfo.CLIENT_AGENT = jsConst
							.getString("clientAgent");
					VersionInfo.CLIENT_PASSWORD = jsConst
							.getString("clientPassword");
					// The password is stored in decoded form, using PLUGIN_KEYSTRING as the key.
					if (VersionInfo.CLIENT_PASSWORD != null)
						VersionInfo.CLIENT_PASSWORD = SystemInfo.makePluginDecode(
								VersionInfo.CLIENT_PASSWORD,
								VersionInfo.PLUGIN_KEYSTRING);
					VersionInfo.CMCC_SERVER_URL = jsConst
							.getString("clientUrl");
					VersionInfo.CLIENT_VERSION = jsConst
							.getString("clientVersion");
				}
				SystemInfo.pluginToken = jsData.getString("token");
				// The token is also persisted, so it remains available beyond this in-memory
				// field.
				IflySetting.getInstance().setSetting("pluginToken", SystemInfo.pluginToken);
				JSONObject jsUpdate = jsData.getJSONObject("update");
				if (jsUpdate != null) {
					// Each reply replaces any earlier update info.
					SystemInfo.UpdateInfo updateInfo = new SystemInfo.UpdateInfo();
					SystemInfo.updateInfo = updateInfo;
					String force = jsUpdate.getString("isForce");
					// Any isForce other than "0", in any case, forces the update; for example "1"
					// or "true" give forceUpdate = true.
					if (force != null && !force.equalsIgnoreCase("0")) {
						updateInfo.forceUpdate = true;
					}
					
					updateInfo.updateUrl = jsUpdate.getString("url");
					updateInfo.updateVersion = jsUpdate.getString("versionNo");
					updateInfo.updateMessage = jsUpdate.getString("message");
				}
				SystemInfo.pushSwitch = jsData.getInt("pushSwitch");
				// apply() writes the preference asynchronously; the static field already holds the
				// value.
				context.getSharedPreferences("PushState", Context.MODE_PRIVATE).edit().putInt("pushSwitch", SystemInfo.pushSwitch).apply();
				SystemInfo.storeSwitch = jsData.getInt("storeSwitch");
				SystemInfo.startImageUrl = jsData.optString("loginImage", null);
				SystemInfo.schemeId = jsData.getString("schemeId");
			}

			String resourceData = json.getString("resourceData");
			// ISO-8859-1 maps each character 0–255 to exactly one byte, so the zip bytes carried
			// in the string come back unchanged.
			ProcessResourceData(null, resourceData.getBytes("ISO-8859-1"));

			String indexFilePath = null;
			// The homepage data is written only when the first channel has a non-empty URL;
			// otherwise it is read and discarded.
			String pageData = json.getString("homepageData");
			if(ObveLiaMainActivity.channelList != null
					&& ObveLiaMainActivity.channelList.size()>0){
                String firstTab = ObveLiaMainActivity.channelList.get(0).getUrl();
                if(firstTab != null && firstTab.length()>0){
                    // cache file of the first channel is named by the CRC32 of its key
                    CRC32 crc32 = new CRC32();
                    crc32.update(firstTab.getBytes());
                    // The file name is the unsigned 32-bit CRC written as a decimal, so it lies
                    // between 0 and 4294967295. The URL's bytes come from the platform default
                    // charset.
                    indexFilePath = ConstantConfigs.pageCachePath + "/"
                            + String.valueOf(crc32.getValue()) + ".cache";
                    FileOutputStream fos = new FileOutputStream(indexFilePath);
                    try {
                        fos.write(pageData.getBytes("ISO-8859-1"));
                    } finally {
                        fos.close();
                    }
                }
            }
			String logReward = json.getString("loginReward");
			String loginRewardPath = ConstantConfigs.pageCachePath
					+ "/loginReward.cache";
			// Overwrites the previous login reward cache on every successful reply.
			FileOutputStream fos = new FileOutputStream(loginRewardPath);
			try {
				fos.write(logReward.getBytes("ISO-8859-1"));
			} finally {
				fos.close();
			}

			// Any other status leaves isAuthenticated unchanged here; proc then clears the plugin
			// user data.
			if (statusCode == 1000) {
				SystemInfo.isAuthenticated = true;
				SystemInfo.saveUserInfo(context);
			}
		} catch (Exception e) {
			TraceLog.logError(e);
			// The exception is logged and rethrown. State applied before the failure stays in
			// place.
			throw e;
		}
	}

	/**
	 * Handle the network state reported by networkHelper.
	 */
	@Override
	public void onNotify(NetworkHelper networkHelper, NetworkDelegate.NetworkState state,
			int requestType, int statusCode, byte[] data, int length,
			String charset, Header[] headers) {
		switch (state) {
		case COMPLETE:
			// Decodes the whole array with the platform default charset.
			String result = new String(data);
			Logging.d(TAG, "reg response received, length=" + result.length());
			try {
				proc(result);
			} catch (Exception e) {
				e.printStackTrace();
				// nothing or only part was applied: told as a failure
				if (delegate != null) {
					delegate.onNotify(-1, null);
				}
				// The break skips the success call, so the delegate hears exactly once for each
				// COMPLETE.
				break;
			}

			if (delegate != null) {
				delegate.onNotify(0, result);
			}
			break;
		case ERROR: 
			if (delegate != null) {
				delegate.onNotify(-1, null);
			}
			break;
		// Other states are ignored and do not reach the delegate.
		default:
				break;
		}
	}

	/**
	 * The NetworkHelper receives this object as its delegate, so responses arrive in onNotify. A
	 * null delegate means results are applied but nobody is told.
	 */
	public RegHelper(Context context_, RegDelegate delegate_) {
		this.context = context_;
		this.delegate = delegate_;
		networkHelper = new NetworkHelper(context, this);
	}

	/**
	 * Builds the query from state in SystemInfo and posts it, returning NetworkHelper's request
	 * code. For example, version "12", package "p1" and a first start give
	 * "resourceVersion=12&packageID=p1&firstStart=1".
	 */
	public int request() {
		String resourceVersion = "0";
		if (SystemInfo.resourceVersion != null) {
			resourceVersion = SystemInfo.resourceVersion;
		}

		String param = null;
		// A null or empty stored version is sent as "0".
		if (resourceVersion != null && resourceVersion.length() > 0) {
			param = "resourceVersion=" + resourceVersion;
		} else {
			param = "resourceVersion=" + "0";
		}

		if (!TextUtils.isEmpty(SystemInfo.pluginPackageID)) {
			if (param == null) {
				param = "packageID=" + SystemInfo.pluginPackageID;
			} else {
				param += "&packageID=" + SystemInfo.pluginPackageID;
			}
		}

		if (SystemInfo.firstStart) {
			if (param == null) {
				param = "firstStart=1";
			} else {
				param += "&firstStart=1";
			}
		}

		String url = ServerInterface.getRequestUrl(
				ServerInterface.USE_PLUGIN_INTERFACE, RequestType.REQUEST_PLUGIN_AUTHENTICATE,
				"ajax/user/reg.ajax", param);

		HashMap<String, String> headers = new HashMap<String, String>();
		// Headers are filled for this request type and URL before the request is sent.
		ServerInterface.setRequestHeader(headers,
				RequestType.REQUEST_PLUGIN_AUTHENTICATE, url, false);

		int requestCode = networkHelper.request(url,
				RequestType.REQUEST_PLUGIN_AUTHENTICATE,
				Network.MethodType.METHOD_POST, false, true, null,
				headers, null, false);
		return requestCode;
	}

	/**
	 * Told 0 with the reply's body once registration is answered, -1 when it failed.
	 */
	public interface RegDelegate {
		void onNotify(int result, String body);
	}
}
