/*
 * Builds a BookUpdateInfoWrapper from a reply holding a "books" array, mapping each element to a
 * BookUpdateInfo with the same keys BookUpdateInfoParser reads.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.ggread.mvp.bean.BookUpdateInfo;
import com.iflytek.ggread.mvp.bean.BookUpdateInfoWrapper;
import com.iflytek.lab.net.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookUpdateInfoWrapperParser extends AbstractParser<BookUpdateInfoWrapper> {
	@Override
	public BookUpdateInfoWrapper parse(String response) throws JSONException {
		BookUpdateInfoWrapper wrapper = new BookUpdateInfoWrapper();
		List<BookUpdateInfo> infos = new ArrayList<>();
		// The list is attached before parsing and filled in place, so a missing or empty "books"
		// array still yields a wrapper with an empty list rather than null.
		wrapper.setBooks(infos);
		JSONObject json = new JSONObject(response);
		JSONArray array = json.optJSONArray("books");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				BookUpdateInfo info = new BookUpdateInfo();
				// Keep this mapping in step with BookUpdateInfoParser.
				info.setBookId(object.optString("bookid"));
				info.setLatestAudioChapterIndex(object.optInt("latestAudioChapterIndex"));
				info.setLatestChapterIndex(object.optInt("latestchapterid"));
				info.setLatestChapterName(object.optString("latestchaptername"));
				info.setUpdateTime(object.optLong("updatetime"));
				infos.add(info);
			}
		}
		return wrapper;
	}
}
