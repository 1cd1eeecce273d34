/*
 * Receives audio playback events: the chapter list, prepare and ready notices by int index, and a
 * URL paired with its chapter. Two failure paths exist, one of which also carries a message.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.lab.exception.IflyException;

import java.util.List;

public abstract interface IBookPlayView
{
  public abstract void onAudioCatalogResult(List<BookAudioChapter> chapters);

  public abstract void onAudioPrepare(int index);

  public abstract void onAudioReady(int index);

  public abstract void onAudioReturn(String url, BookAudioChapter chapter);

  public abstract void onAudioReturnError(String message, IflyException e);

  public abstract void onLoadAudioUrlFailed(IflyException e);
}
