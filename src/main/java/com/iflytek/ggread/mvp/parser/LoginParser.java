/*
 * Pulls the user id out of the login server's JSON reply for LoginPersenter's login request; a
 * reply that is not a JSON object throws JSONException.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends AbstractParser<String> {
    @Override
    public String parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // Returns "" when "userid" is absent.
        return json.optString("userid");
    }
}
