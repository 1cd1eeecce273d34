package com.iflytek.ggread.mvp.presenter;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * On success, saves serverTime minus local time. For example, a server time of 10_000 and a local
 * time of 9_000 store a gap of 1000 ms.
 */
class TimePresenter$1 extends ActionCallback<Long>
{
  final TimePresenter presenter;

  TimePresenter$1(TimePresenter presenter)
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
        int index = IflytekConfigs.doMainIndex;
        IflytekConfigs.doMainIndex = index + 1;
        VersionInfo.setSeverAddress(IflytekConfigs.doMainName[(index % IflytekConfigs.doMainName.length)]);
        // If a gap is already stored, a failure changes nothing and the view is not told.
        if (this.presenter.iTimeView != null)
          this.presenter.iTimeView.onFailure();
      }
      return;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void onResponse(Long serverTime)
  {
    long now = System.currentTimeMillis();
    PreferenceUtils.getInstance().putLong("time_millis_gap", serverTime.longValue() - now);
  }
}
