/*
 * Fetches the CDN base address through BaseModel and stores it in preferences under the key "cdn".
 * On failure a fixed default address is stored instead, so the key is written either way.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.mvp.model.BaseModel;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.Logging;

public class CDNPresenter{
	private BaseModel model = new BaseModel();

	public void cdn(){
		model.cdn(new ActionCallback<String>(){
			@Override
			public void onFailure(IflyException e) {
				PreferenceUtils.getInstance().putString("cdn","http://cdn-cms.books.example/");
				
			}
			@Override
			public void onResponse(String url) {
				Logging.d("TAG", "CDN:"+url);
				// The trailing slash is added here. Example: an answer "abc" is stored as "abc/".
				PreferenceUtils.getInstance().putString("cdn",url+"/");
			}
		});
		
	}
}
