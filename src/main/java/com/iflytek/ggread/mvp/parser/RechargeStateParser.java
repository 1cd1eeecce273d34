/*
 * Returns the "result" string of a recharge-state reply, or an empty string when it is absent;
 * malformed JSON throws JSONException to the caller.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeStateParser extends AbstractParser<String>{
    @Override
    public String parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        return json.optString("result");
    }
}
