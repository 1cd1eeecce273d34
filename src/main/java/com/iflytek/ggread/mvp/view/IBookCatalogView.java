/*
 * Callbacks for a chapter catalog load: start and end notices, plus either the chapter list or the
 * failure's IflyException.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.exception.IflyException;

import java.util.List;

public abstract interface IBookCatalogView
{
  public abstract void onLoadBookCatalogEnd();

  public abstract void onLoadBookCatalogFailed(IflyException e);

  public abstract void onLoadBookCatalogStart();

  public abstract void onLoadBookCatalogSuccess(List<Chapter> chapters);
}
