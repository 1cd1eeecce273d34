package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.OrderType;

import java.util.ArrayList;

/**
 * Shows the loading of a paid chapter's order types and the types once loaded.
 */
public interface IOrderTypeView extends IView {

    void showLoadingOrderTypeView();

    void hideLoadingOrderTypeView();

    /**
     * Called after loading with the order types to offer.
     */
    void showOrderType(ArrayList<OrderType> orderTypes);
}
