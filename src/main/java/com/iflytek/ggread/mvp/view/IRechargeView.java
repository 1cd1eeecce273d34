/*
 * Hands a recharge request its carrier, phone, user id, price and recharge id, then shows the
 * returned record and the states of the later result query.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.RechargeRecord;

public interface IRechargeView extends IView {

    String getCarrier();

    String getPhone();

    String getPluginUserId();

    String getPrice();

    String getRechargeId();

    void onSuccess(RechargeRecord record);

    void showQueryRechargeStateView();

    void onRechargeSuccess();

    void onRechargeFailed();

    void onRecharging();

    void onGetRechargeResultError();
}
