/*
 * Maps a recharge-creation reply to a RechargeRecord whose id comes from "rechargeId"; any
 * exception while parsing is logged and yields null.
 */
package com.iflytek.ggread.mvp.parser;

import com.iflytek.ggread.mvp.bean.RechargeRecord;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONObject;

public class RechargeRecordParser extends AbstractParser<RechargeRecord> {

    @Override
    public RechargeRecord parse(String response) {
        RechargeRecord record = null;
        try {
            JSONObject json = new JSONObject(response);
            record = new RechargeRecord();
            record.setId(json.optString("rechargeId"));
            record.setCarrier(json.optString("carrier"));
            record.setType(json.optString("type"));
            // The price field is filled from the "coin" key, not from a "price" key.
            record.setPrice(json.optString("coin"));
            record.setPort(json.optString("port"));
            record.setMessage(json.optString("message"));
            record.setUrl(json.optString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }
}
