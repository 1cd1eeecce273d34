/*
 * Reports a chapter as verified only when "verifyResult" equals 1; any other value, or a missing
 * key read as 0, gives false.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyChapterParser extends AbstractParser<Boolean> {

	@Override
	public Boolean parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		int verifyResult = json.optInt("verifyResult");
		return verifyResult == 1;
	}
}
