/*
 * Receives DownloadChapters info for text chapters, or an IflyException if the load fails, along
 * with start and end notices.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.business.content.download.DownloadChapters;
import com.iflytek.lab.exception.IflyException;

public abstract interface ITextChapterDownloadInfoView
{
  public abstract void onLoadTextChapterDownloadInfoEnd();

  public abstract void onLoadTextChapterDownloadInfoFailed(IflyException e);

  public abstract void onLoadTextChapterDownloadInfoStart();

  public abstract void onLoadTextChapterDownloadInfoSuccess(DownloadChapters chapters);
}
