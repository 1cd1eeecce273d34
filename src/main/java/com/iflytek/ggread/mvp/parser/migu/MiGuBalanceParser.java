/*
 * Reads a balance from the "ticket" field of a JSON object and returns it as a Float. A missing or
 * non-numeric value gives NaN.
 */
package com.iflytek.ggread.mvp.parser.migu;

import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MiGuBalanceParser extends AbstractParser<Float> {
    @Override
    public Float parse(String json) throws JSONException {
        JSONObject dataObj = new JSONObject(json);
        Double balance = dataObj.optDouble("ticket");
        return (float) balance.doubleValue();
    }
}
