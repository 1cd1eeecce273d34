/*
 * Reads "orderId" from JSON order confirmation data.
 */
package com.iflytek.ggread.mvp.parser.migu;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认解析器，解析失败时返回 null
 */
public class OrderConfirmParser extends AbstractParser<String> {

    @Override
    public String parse(String json) {
        try {
            JSONObject dataObj = new JSONObject(json);
            // A missing field gives an empty string. Malformed JSON falls through to null after
            // the stack trace is printed.
            return dataObj.optString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
