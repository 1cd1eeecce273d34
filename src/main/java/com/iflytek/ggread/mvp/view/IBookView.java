/*
 * Receives a list of GuGuBook items, with start and finish notices for the load.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.GuGuBook;

import java.util.List;

public abstract interface IBookView
{
  public abstract void onBookFinish();

  public abstract void onBookStart();

  public abstract void onGuGuBooks(List<GuGuBook> books);
}
