/*
 * Gives a balance query its user id and phone, then shows both balances.
 */
package com.iflytek.ggread.mvp.view;

public interface IBalanceView extends IView {

    String getPluginUserId();

    String getPhone();

    void showGuGuBalance(float balance);

    void showMiGuBalance(float balance);
}
