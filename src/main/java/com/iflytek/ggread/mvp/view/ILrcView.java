/*
 * Callbacks for loading an AudioPlayLrcObj: start and end notices, plus the loaded object or an
 * IflyException.
 */
package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.obj.AudioPlayLrcObj;
import com.iflytek.lab.exception.IflyException;

public abstract interface ILrcView
{
  public abstract void onLoadLrcEnd();

  public abstract void onLoadLrcFailed(IflyException e);

  public abstract void onLoadLrcStart();

  public abstract void onLoadLrcSuccess(AudioPlayLrcObj lrc);
}
