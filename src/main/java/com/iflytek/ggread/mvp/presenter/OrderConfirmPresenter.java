/*
 * Passes a source id and an order id to PayModel.confirmOrder and leaves the outcome to
 * OrderConfirmPresenterCallback, which holds this presenter. One PayModel is made per presenter
 * and reused for every confirm.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IOrderConfirmView;

/**
 * Confirms (pays) a created order.
 */
public class OrderConfirmPresenter {
    IOrderConfirmView orderConfirmView;
    private PayModel payModel;

    public OrderConfirmPresenter(IOrderConfirmView orderConfirmView) {
        this.orderConfirmView = orderConfirmView;
        this.payModel = new PayModel();
    }

    public void confirm(String sourceId, String orderId) {
        payModel.confirmOrder(sourceId, orderId, new OrderConfirmPresenterCallback(this));
    }
}
