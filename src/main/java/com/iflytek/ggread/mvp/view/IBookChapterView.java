/*
 * Extends IView to supply a book id and an int source, and receives either a loaded Chapter or an
 * IflyException.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.exception.IflyException;

public abstract interface IBookChapterView extends IView
{
  public abstract String getBookId();

  public abstract int getBookSource();

  public abstract void onLoadChapterFailed(IflyException e);

  public abstract void onLoadChapterSuccess(Chapter chapter);
}
