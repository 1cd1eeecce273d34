/*
 * Returns the "token" string from a JSON object, or an empty string when the field is missing.
 */
package com.iflytek.ggread.mvp.parser.migu;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MiGuTokenParser extends AbstractParser<String> {
    @Override
    public String parse(String json) throws JSONException {
        JSONObject dataObj = new JSONObject(json);
        return dataObj.optString("token");
    }
}
