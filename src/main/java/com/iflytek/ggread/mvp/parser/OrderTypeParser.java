/*
 * Parses the purchase options offered for a chapter. parseList narrows the reply to its
 * "orderList" array and passes that array's JSON text to the base parseList, and parse turns one
 * element into an OrderType.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.ggread.mvp.bean.OrderType;
import com.iflytek.lab.net.AbstractParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTypeParser extends AbstractParser<OrderType> {

    @Override
    public OrderType parse(String response) {
        OrderType orderType = null;
        try {
            JSONObject json = new JSONObject(response);
            orderType = new OrderType();
            orderType.setType(json.optString("type"));
            // optDouble yields NaN when "price" is missing; malformed JSON makes parse log and
            // return null rather than a partly filled object.
            orderType.setPrice((float) json.optDouble("price"));
            orderType.setDescription(json.optString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderType;
    }

    @Override
    public ArrayList<OrderType> parseList(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A missing "orderList" gives an empty list.
        JSONArray jsonArray = json.optJSONArray("orderList");
        return super.parseList(jsonArray != null ? jsonArray.toString() : "[]");
    }
}
