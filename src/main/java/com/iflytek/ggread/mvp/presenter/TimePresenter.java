package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.BaseModel;
import com.iflytek.ggread.mvp.view.ITimeView;

/**
 * Fetches the server time so the gap between server and local clocks can be stored.
 */
public class TimePresenter
{
  ITimeView iTimeView;
  private BaseModel model;

  public TimePresenter(ITimeView iTimeView)
  {
    this.iTimeView = iTimeView;
    this.model = new BaseModel();
  }

  public void time()
  {
    this.model.time(new TimePresenter$1(this));
  }
}
