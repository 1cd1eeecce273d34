/*
 * Asks PayModel for the purchase options of one chapter and drives a loading indicator on the view
 * around the request. The callback shows loading on start, the list of order types on success or
 * an error on failure, and hides loading on finish.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.OrderType;
import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.IOrderTypeView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

import java.util.ArrayList;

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
        payModel.orderType(sourceId, userId, phone, bookId, chapterIndex, new OrderTypeCallback(this));
    }

    static class OrderTypeCallback extends ActionCallback<ArrayList<OrderType>> {
        final OrderTypePresenter presenter;

        OrderTypeCallback(OrderTypePresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            this.presenter.orderTypeView.showError(e);
        }

        public void onFinish() {
            // onFinish is the only place the indicator is hidden, and super runs first here and in
            // onStart, before the view is touched.
            super.onFinish();
            this.presenter.orderTypeView.hideLoadingOrderTypeView();
        }

        public void onResponse(ArrayList<OrderType> orderTypes) {
            this.presenter.orderTypeView.showOrderType(orderTypes);
        }

        public void onStart() {
            super.onStart();
            this.presenter.orderTypeView.showLoadingOrderTypeView();
        }
    }
}
