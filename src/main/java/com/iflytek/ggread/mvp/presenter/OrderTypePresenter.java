package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IOrderTypeView;

/**
 * Loads the order types of a paid chapter for its view.
 */
public class OrderTypePresenter {
    IOrderTypeView orderTypeView;
    private PayModel payModel;

    public OrderTypePresenter(IOrderTypeView orderTypeView) {
        this.orderTypeView = orderTypeView;
        this.payModel = new PayModel();
    }

    public void loadOrderType(String sourceId, String userId, String phone, String bookId, String chapterIndex) {
        payModel.orderType(sourceId, userId, phone, bookId, chapterIndex, new OrderTypePresenter$1(this));
    }
}
