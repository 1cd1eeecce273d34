/*
 * An IView with three order confirmation states: in progress, succeeded, or failed with an
 * IflyException.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.lab.exception.IflyException;

public abstract interface IOrderConfirmView extends IView
{
  public abstract void showConfirmFailedView(IflyException e);

  public abstract void showConfirmProgress();

  public abstract void showConfirmSuccessView();
}
