/*
 * Turns one audio-chapter JSON object into a BookAudioChapter. It copies the string fields and
 * splits the start and end text positions into a chapter index and a fractional offset.
 */
package com.iflytek.ggread.mvp.parser;

import android.text.TextUtils;

import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BookAudioChapterParser extends AbstractParser<BookAudioChapter> {

	@Override
	public BookAudioChapter parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		BookAudioChapter chapter = new BookAudioChapter();
		chapter.setChapterId(json.optString("audioChapterId"));
		chapter.setName(json.optString("audioChapterName"));
		chapter.setAudioUrl(json.optString("audioChapterUrl"));
		chapter.setLrcUrl(json.optString("lrcChapterUrl"));
		chapter.setDuration(json.optString("audioChapterMins"));
		chapter.setSize(json.optString("audioChapterMb"));
		String start = json.optString("startChapterNum");
		String end = json.optString("endChapterNum");
		if (!TextUtils.isEmpty(start)) {
			// The value must contain exactly one dot. "12.35" gives index 12 and offset "0.35";
			// "12" or "1.2.3" sets neither; a non-numeric index such as "x.5" still sets offset
			// "0.5". The end position follows the same rules.
			String[] strings = start.split("\\.");
			if (strings.length == 2) {
				try {
					chapter.setStartTextChapterIndex(Integer.parseInt(strings[0]));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.setStartTextChapterOffset("0." + strings[1]);
			}
		}
		if (!TextUtils.isEmpty(end)) {
			String[] strings = end.split("\\.");
			if (strings.length == 2) {
				try {
					chapter.setEndTextChapterIndex(Integer.parseInt(strings[0]));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.setEndTextChapterOffset("0." + strings[1]);
			}
		}
		return chapter;
	}
}
