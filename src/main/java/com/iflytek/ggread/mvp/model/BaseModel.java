/*
 * Fetches the CDN domain and the server's current timestamp with unsigned GET requests built
 * through RequestManager2. Each response is parsed by its own parser and delivered asynchronously
 * to the given ActionCallback.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.parser.CDNParser;
import com.iflytek.ggread.mvp.parser.TimeParser;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.net.RequestManager2;

/**
 * 基类
 *
 */
public class BaseModel {
	/**
	 * Both endpoint URLs are fixed when the class loads, from VersionInfo's host prefix and
	 * domain.
	 */
	private static final String TIME = VersionInfo.MOBILE_HEAD + VersionInfo.DO_MAIN + "/hmreader/time";
	private static final String CDN = VersionInfo.MOBILE_HEAD + VersionInfo.DO_MAIN + "/hmreader/cdndomain";
	
	/**
	 * 获取cdn地址
	 * @param callback
	 */
	public void cdn(ActionCallback<String> callback) {
		// Sends appId "001" and an empty channelId as request parameters.
		RequestManager2.newInstance().get()
						 .addParams("appId", "001")
					     .addParams("channelId", "")
					     .url(CDN)
						 .parser(CDNParser.class)
						 .signature(false)
						 .enqueue(callback);
	}
	
	/**
	 * 获取服务器当前的时间戳
	 * @param callback
	 */
	public void time(ActionCallback<Long> callback) {
		RequestManager2.newInstance().get()
		 .url(TIME)
		 .parser(TimeParser.class)
		 .signature(false)
		 .enqueue(callback);
	
	}
}
