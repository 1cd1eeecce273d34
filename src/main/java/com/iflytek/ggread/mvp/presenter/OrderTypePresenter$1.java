package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.OrderType;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

import java.util.ArrayList;

/**
 * Callback for loading order types; drives the loading indicator in onStart and onFinish and
 * passes the list or the error to the view.
 */
class OrderTypePresenter$1 extends ActionCallback<ArrayList<OrderType>>
{
  final OrderTypePresenter presenter;

  OrderTypePresenter$1(OrderTypePresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFailure(IflyException e)
  {
    this.presenter.orderTypeView.showError(e);
  }

  public void onFinish()
  {
    // The superclass hook runs before the view call, so the base callback's own finish handling
    // comes first.
    super.onFinish();
    this.presenter.orderTypeView.hideLoadingOrderTypeView();
  }

  public void onResponse(ArrayList<OrderType> orderTypes)
  {
    this.presenter.orderTypeView.showOrderType(orderTypes);
  }

  public void onStart()
  {
    super.onStart();
    this.presenter.orderTypeView.showLoadingOrderTypeView();
  }
}
