package com.iflytek.ggread.mvp.view;

/**
 * Shows the creation of an order, on top of the common IView methods.
 */
public interface IOrderCreationView extends IView {

    void showCreationFailedView();

    /**
     * orderId is the created order, handed over for the user to confirm.
     */
    void showConfirmView(String orderId);
}
