/*
 * Reads one book's update info from a single JSON object into a BookUpdateInfo, using the same
 * keys that BookUpdateInfoWrapperParser reads for each array element.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.ggread.mvp.bean.BookUpdateInfo;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUpdateInfoParser extends AbstractParser<BookUpdateInfo> {
	@Override
	public BookUpdateInfo parse(String response) throws JSONException {
		BookUpdateInfo updateInfo = new BookUpdateInfo();
		JSONObject json = new JSONObject(response);
		updateInfo.setBookId(json.optString("bookid"));
		updateInfo.setLatestAudioChapterIndex(json.optInt("latestAudioChapterIndex"));
		// The "latestchapterid" key fills the latest chapter index; absent numeric keys become 0
		// through optInt.
		updateInfo.setLatestChapterIndex(json.optInt("latestchapterid"));
		updateInfo.setLatestChapterName(json.optString("latestchaptername"));
		// "updatetime" is a millisecond timestamp, read with optLong as BookUpdateInfoWrapperParser
		// reads it.
		updateInfo.setUpdateTime(json.optLong("updatetime"));
		return updateInfo;
	}
}
