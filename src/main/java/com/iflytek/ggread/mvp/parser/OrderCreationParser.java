/*
 * Pulls the "orderId" string out of an order-creation reply; malformed JSON is logged and yields
 * null, while a missing key yields an empty string.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreationParser extends AbstractParser<String> {

	@Override
	public String parse(String response) {
		String orderId = null;
		try {
			JSONObject json = new JSONObject(response);
			orderId = json.optString("orderId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderId;
	}
}
