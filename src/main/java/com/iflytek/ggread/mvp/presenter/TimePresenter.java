/*
 * Measures how far the local clock is from the server's clock. time() asks BaseModel for the
 * server time and passes a static callback that holds this presenter. On success the callback
 * stores the offset in preferences. On failure it may rotate the server domain and then notify the
 * view.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.mvp.model.BaseModel;
import com.iflytek.ggread.mvp.view.ITimeView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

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
    this.model.time(new ServerTimeCallback(this));
  }

  static class ServerTimeCallback extends ActionCallback<Long>
  {
    final TimePresenter presenter;

    ServerTimeCallback(TimePresenter presenter)
    {
      this.presenter = presenter;
    }

    public void onFailure(IflyException e)
    {
      try
      {
        // no time gap stored yet: switch to the next server domain
        if (PreferenceUtils.getInstance().getLong("time_millis_gap") == -1000L)
        {
          // The post-increment reads the current index and then advances it, and the modulo keeps
          // the pick in range; with 3 domains and an index of 4, element 1 is used and the index
          // becomes 5.
          VersionInfo.setSeverAddress(IflytekConfigs.doMainName[IflytekConfigs.doMainIndex++ % IflytekConfigs.doMainName.length]);
          if (this.presenter.iTimeView != null)
            this.presenter.iTimeView.onFailure();
        }
      }
      catch (Exception ex)
      {
        // Exceptions from the preference read or the domain switch are printed and swallowed, so
        // the view is not told of the failure in that case.
        ex.printStackTrace();
      }
    }

    public void onResponse(Long serverTime)
    {
      long now = System.currentTimeMillis();
      // The offset is the server time minus the local time; a server time of 1,000,500 against a
      // local 1,000,000 stores 500, so a positive value means the server is ahead.
      PreferenceUtils.getInstance().putLong("time_millis_gap", serverTime.longValue() - now);
    }
  }
}
