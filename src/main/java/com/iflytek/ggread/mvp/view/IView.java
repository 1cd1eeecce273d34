/*
 * Progress and error show and hide hooks shared by the view interfaces that extend it.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.lab.exception.IflyException;

public abstract interface IView
{
  public abstract void hideError();

  public abstract void hideProgress();

  public abstract void showError(IflyException e);

  public abstract void showProgress();
}
