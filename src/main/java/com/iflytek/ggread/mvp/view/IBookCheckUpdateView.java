/*
 * Supplies the book ids as a single String and receives either a BookUpdateInfoWrapper or an
 * IflyException, alongside IView's hooks.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.BookUpdateInfoWrapper;
import com.iflytek.lab.exception.IflyException;

public abstract interface IBookCheckUpdateView extends IView
{
  public abstract String getBookIds();

  public abstract void onCheckUpdateFailed(IflyException e);

  public abstract void onCheckUpdateSuccess(BookUpdateInfoWrapper updateInfo);
}
