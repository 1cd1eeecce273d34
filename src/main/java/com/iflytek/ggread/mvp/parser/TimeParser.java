/*
 * Reads the "time" number from the reply as a Long, or 0 when the key is missing.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeParser extends AbstractParser<Long> {
	@Override
	public Long parse(String response) throws JSONException {
		return new JSONObject(response).optLong("time");
	}
}
