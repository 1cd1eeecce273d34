/*
 * Forwards the six order fields unchanged to PayModel.createOrder, and
 * OrderCreationPresenterCallback, given this presenter, handles the result. One PayModel is made
 * per presenter and reused for every create.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IOrderCreationView;

/**
 * Creates an order of one of a chapter's order types.
 */
public class OrderCreationPresenter {
    IOrderCreationView orderCreationView;
    private PayModel payModel;

    public OrderCreationPresenter(IOrderCreationView orderCreationView) {
        this.orderCreationView = orderCreationView;
        this.payModel = new PayModel();
    }

    public void create(String sourceId, String userId, String phone, String bookId, String chapterSort, String type) {
        payModel.createOrder(sourceId, userId, phone, bookId, chapterSort, type, new OrderCreationPresenterCallback(this));
    }
}
