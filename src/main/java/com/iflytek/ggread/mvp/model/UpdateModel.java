/*
 * Requests update information with a signed, asynchronous GET to ajax/user/update.ajax on
 * VersionInfo.getServerUrl(), delivering an UpdateMsg with no parser set.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.bean.UpdateMsg;
import com.iflytek.ggread.net.RequestManager;
import com.iflytek.lab.callback.ActionCallback;

public class UpdateModel {

	/**
	 * 检查更新
	 */
	public void checkUpdate(ActionCallback<UpdateMsg> callback) {
		RequestManager.newInstance().get()
				.url(VersionInfo.getServerUrl() + "ajax/user/update.ajax")
				.signature(true)
				.enqueue(callback);
	}

}
