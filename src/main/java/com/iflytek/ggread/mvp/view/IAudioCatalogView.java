/*
 * Receives the results of an audio catalog load: start and finish notices, a chapter count, the
 * audio chapter list and a text chapter list.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Chapter;

import java.util.List;

public abstract interface IAudioCatalogView
{
  public abstract void onLoadAudioCatalogCountSuccess(int count);

  public abstract void onLoadAudioCatalogFinish();

  public abstract void onLoadAudioCatalogStart();

  public abstract void onLoadAudioCatalogSuccess(List<BookAudioChapter> chapters);

  public abstract void onLoadTextCatalogSuccess(List<Chapter> chapters);
}
