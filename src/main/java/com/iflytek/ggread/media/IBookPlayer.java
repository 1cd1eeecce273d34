/*
 * Contract that PlayerFactory returns and BookPlayService drives: set a URL and a seek time, then
 * start, pause, seek, reset or stop, and read back progress, duration and completion.
 */
package com.iflytek.ggread.media;

import com.iflytek.ggread.mvp.bean.Host;

public interface IBookPlayer {

    Host getHost();

    String getPlayUrl();

    int getProgress();

    int getDuration();

    int getSpeed();

    void start();

    void startAsync();

    void pause();

    void stop();

    void seekTo(int position);

    void reset();

    boolean isPlaying();

    void setPlayUrl(String url);

    void setHost(Host host);

    void setPlayTime(int playTime);

    void setIsComplete(boolean complete);

    boolean isComplete();

    void setSeekTime(int seekTime);

    void setSpeed(int speed);
}
