/*
 * Reads an account balance from the "balance" field of a JSON object and returns it as a Float.
 */
package com.iflytek.ggread.mvp.parser.gugu;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eoe 余额查询解析器
 */
public class BalanceParser extends AbstractParser<Float> {
    @Override
    public Float parse(String json) throws JSONException {
        JSONObject dataObj = new JSONObject(json);
        // A missing or non-numeric field gives NaN.
        Double balance = dataObj.optDouble("balance");
        return (float) balance.doubleValue();
    }
}
