/*
 * Wraps the payment endpoints on VersionInfo.MIGU_SERVER as signed, asynchronous POST requests.
 * Each request is built through RequestManager, and a parser turns the reply into the callback's
 * result type. Chapter purchase runs as orderType, then createOrder with a chosen type, then
 * confirmOrder with the order id that OrderCreationParser extracts. Recharge runs as recharge,
 * whose RechargeRecord carries the rechargeId used by confirmRecharge and queryRechargeState. Both
 * account kinds read their balance from one endpoint, and a local copy of each is kept in
 * IflySetting, which the network calls never update.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.bean.OrderType;
import com.iflytek.ggread.mvp.bean.RechargeRecord;
import com.iflytek.ggread.mvp.parser.OrderCreationParser;
import com.iflytek.ggread.mvp.parser.OrderTypeParser;
import com.iflytek.ggread.mvp.parser.RechargeRecordParser;
import com.iflytek.ggread.mvp.parser.RechargeStateParser;
import com.iflytek.ggread.mvp.parser.gugu.BalanceParser;
import com.iflytek.ggread.mvp.parser.migu.MiGuBalanceParser;
import com.iflytek.ggread.mvp.parser.migu.MiGuTokenParser;
import com.iflytek.ggread.mvp.parser.migu.OrderConfirmParser;
import com.iflytek.ggread.net.RequestManager;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.util.setting.IflySetting;

import java.util.ArrayList;

public class PayModel {
    /**
     * Account-type codes; these are not the sourceid values sent to /user/balance, where GuGu is
     * "1" and MiGu is "2".
     */
    public static final int ACCOUNT_TYPE_MIGU = 1;
    public static final int ACCOUNT_TYPE_GUGU = 0;

    // 咕咕
    public void balanceGuGu(String userId, String phone, ActionCallback<Float> callback) {
        // Shares the /user/balance endpoint with balanceMiGu; only sourceid "1" and BalanceParser
        // differ, so the server tells the two accounts apart by sourceid.
        String url = VersionInfo.MIGU_SERVER + "/user/balance";
        RequestManager.newInstance().post().url(url)
                .addParams("sourceid", "1")
                .addParams("userid", userId)
                .addParams("phone", phone)
                .signature(true)
                .parser(BalanceParser.class)
                .enqueue(callback);
    }

    // 咪咕
    public void balanceMiGu(String userId, String phone, ActionCallback<Float> callback) {
        // Same endpoint as balanceGuGu; sourceid "2" selects the MiGu account and
        // MiGuBalanceParser reads its reply.
        String url = VersionInfo.MIGU_SERVER + "/user/balance";
        RequestManager.newInstance().post().url(url)
                .addParams("sourceid", "2")
                .addParams("userid", userId)
                .addParams("phone", phone)
                .signature(true)
                .parser(MiGuBalanceParser.class)
                .enqueue(callback);
    }

    /**
     * Returns whatever setLocalBalanceGuGu last stored under the "balanceGuGu" key, so it is only
     * as fresh as that call.
     */
    public float getLocalBalanceGuGu() {
        return IflySetting.getInstance().getFloat("balanceGuGu");
    }

    public float getLocalBalanceMiGu() {
        return IflySetting.getInstance().getFloat("balanceMiGu");
    }

    /**
     * A fetched balance must be stored here by the caller, since balanceGuGu only hands its result
     * to the callback.
     */
    public void setLocalBalanceGuGu(float balance) {
        IflySetting.getInstance().setSetting("balanceGuGu", balance);
    }

    public void setLocalBalanceMiGu(float balance) {
        IflySetting.getInstance().setSetting("balanceMiGu", balance);
    }

    // 获取咪咕 token
    public void getToken(String phone, ActionCallback<String> callback) {
        // Fetches a MiGu token for the phone number; MiGuTokenParser reduces the reply to a
        // String.
        String url = VersionInfo.MIGU_SERVER + "/user/token";
        RequestManager.newInstance().post().url(url)
                      .addParams("phone", phone)
                      .signature(true)
                      .parser(MiGuTokenParser.class)
                      .enqueue(callback);
    }

    // 确认订单
    public void confirmOrder(String sourceId, String orderId, ActionCallback<String> callback) {
        // Last step of a purchase: orderId is the value createOrder delivered, and sourceId
        // identifies the account type as in the other order calls.
        String url = VersionInfo.MIGU_SERVER + "/order/confirmation";
        RequestManager.newInstance().post()
                .url(url)
                .addParams("sourceid", sourceId)
                .addParams("orderid", orderId)
                .signature(true)
                .parser(OrderConfirmParser.class)
                .enqueue(callback);
    }

    /**
     * 创建充值订单
     */
    public void recharge(String price, String userId, String phone, String carrier, ActionCallback<RechargeRecord> callback) {
        // The RechargeRecord delivered carries the rechargeId that confirmRecharge and
        // queryRechargeState need.
        String url = VersionInfo.MIGU_SERVER + "/recharge/creation";
        RequestManager.newInstance().post()
                      .url(url)
                      .addParams("price", price)
                      .addParams("userid", userId)
                      .addParams("phone", phone)
                      .addParams("carrier", carrier)
                      .signature(true)
                      .parser(RechargeRecordParser.class)
                      .enqueue(callback);
    }

    /**
     * 充值验证
     */
    public void confirmRecharge(String rechargeId, String verifyCode, ActionCallback callback) {
        // Sends the verification code for a recharge created by recharge; unlike the other calls
        // it sets no parser, and the callback is raw-typed.
        String url = VersionInfo.MIGU_SERVER + "/recharge/verification";
        RequestManager.newInstance().post()
                      .url(url)
                      .addParams("rechargeid", rechargeId)
                      .addParams("verifycode", verifyCode)
                      .signature(true)
                      .enqueue(callback);
    }

    /**
     * 获取充值状态
     */
    public void queryRechargeState(String rechargeId, ActionCallback<String> callback) {
        // Delivers the recharge state as the string RechargeStateParser reads from the reply's
        // "result" field.
        String url = VersionInfo.MIGU_SERVER + "/recharge/query";
        RequestManager.newInstance().post()
                      .url(url)
                      .addParams("rechargeid", rechargeId)
                      .signature(true)
                      .parser(RechargeStateParser.class)
                      .enqueue(callback);
    }

    // 获取订单类型列表
    public void orderType(String sourceId, String userId, String phone, String bookId, String chapterId, ActionCallback<ArrayList<OrderType>> callback) {
        // chapterId is sent under the "chaptersort" key, the key createOrder uses for chapterSort;
        // OrderTypeParser.parseList reads the "orderList" array into the list.
        String url = VersionInfo.MIGU_SERVER + "/order/list";
        RequestManager.newInstance().post().url(url)
                      .addParams("sourceid", sourceId)
                      .addParams("phone", phone)
                      .addParams("bookid", bookId)
                      .addParams("chaptersort", chapterId)
                      .addParams("userid", userId)
                      .signature(true)
                      .parser(OrderTypeParser.class)
                      .enqueue(callback);
    }

    public void createOrder(String sourceId, String userId, String phone, String bookId, String chapterSort, String type, ActionCallback<String> callback) {
        // type should be one of the OrderType values from orderType; the callback gets the orderId
        // for confirmOrder, or null if the reply is not valid JSON.
        String url = VersionInfo.MIGU_SERVER + "/order/creation";
        RequestManager.newInstance().post()
                      .url(url)
                      .addParams("sourceid", sourceId)
                      .addParams("bookid", bookId)
                      .addParams("chaptersort", chapterSort)
                      .addParams("userid", userId)
                      .addParams("phone", phone)
                      .addParams("type", type)
                      .signature(true)
                      .parser(OrderCreationParser.class)
                      .enqueue(callback);
    }

}
