/*
 * An IView that also displays a list of book store channels.
 */
package com.iflytek.ggread.mvp.view;

import java.util.List;

import com.iflytek.ggread.mvp.bean.BookStoreChannel;

public abstract interface IBookStoreChannelsView extends IView
{
  public abstract void showChannels(List<BookStoreChannel> channels);
}
