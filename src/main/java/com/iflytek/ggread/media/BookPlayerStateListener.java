package com.iflytek.ggread.media;

import com.iflytek.ggread.mvp.bean.Host;

/**
 * The player reports its state through these callbacks. The service mostly turns them into local
 * broadcasts.
 */
public interface BookPlayerStateListener {
    void isPlaying(boolean playing);                                      //  播放状态
    void onSpeed(int speed);
    void onStart();                                                       //  开始播放
    void onStop();                                                        //  停止
    void onHost(Host host);
    void onBuffering(int progress);                                       //  缓冲，进度
    void onBufferStart();
    void onBufferEnd();
    /**
     * The argument order is timerType, then leftTime. The implementation puts them in its intent
     * extras as "type" and "playTime".
     */
    void getPlayTime(int timerType, int leftTime);
    void onPrepare();                                                     //  准备播放
    void onResume();                                                      //  继续播放
    void onPause();
    void onComplete();                                                    //  播放结束
    void onError();
    void onAllTime(int allTime);
    void onPlayProgress(int showtime);
    /**
     * The time unit is milliseconds, which is assumed by the divide by 1000 in BookPlayService.
     */
    void onPlayTime(int time);
}
