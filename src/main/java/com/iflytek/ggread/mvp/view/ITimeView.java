/*
 * Notified by TimePresenter when a server time request fails and the domain is rotated.
 */
package com.iflytek.ggread.mvp.view;

public abstract interface ITimeView
{
  public abstract void onFailure();
}
