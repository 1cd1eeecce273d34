/*
 * Defines what a player view offers to the playback logic. The book, the chapter list and the host
 * go in, and the view answers whether next chapter, previous chapter and pause are allowed. The
 * logic pushes display state into the view: progress, speed, the play or pause icon, loading,
 * elapsed and total time, duration, subtitle, the retry prompt and the highlighted sentence. It
 * also issues transport calls such as start, pause, seekTo and stop.
 */
package com.iflytek.ggread.media.view;

import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;

import java.util.List;

public interface IPlayerController {
    /**
     * 设置书籍对象
     */
    void setBook(GuGuBook book);

    GuGuBook getBook();

    /**
     * Takes a whole list; PlayerController.setChapter passes a single chapter through here as a
     * one-element list.
     */
    void setChapters(List<Chapter> chapters);

    List<Chapter> getChapters();

    Chapter getCurrentChapter();

    void setHost(Host host);

    /**
     * 是否可以播放下一章
     */
    boolean canNextChapter();

    /**
     * 是否可以播放上一章
     */
    boolean canPreviousChapter();

    /**
     * 是否可以暂停
     */
    boolean canPause();

    /**
     * 设置进度
     */
    void setProgress(float progress);

    /**
     * 设置播放速度
     */
    void setSpeed(float speed);

    /**
     * 设置播放、暂停状态图标
     */
    void setPlaying(boolean isPlaying);

    /**
     * 跳转
     */
    void seekTo();

    /**
     * 是否可以暂停
     */
    void setPauseEnable(boolean enable);

    /**
     * 显示loading图标
     */
    void startLoading();

    /**
     * 隐藏loading图标
     */
    void stopLoading();

    /**
     * 是否可以播放上一章
     */
    void setPreviousChapterEnable(boolean enable);

    /**
     * 是否可以播放下一章
     */
    void setNextChapterEnable(boolean enable);

    /**
     * 设置播放时间
     *
     * @param currentTime 当前时间
     * @param totalTime   总时间
     */
    void setTimerText(int currentTime, int totalTime);

    /**
     * 设置音频长度
     */
    void setDuration(int second);

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 开始播放
     */
    void start();

    /**
     * 设置字幕
     */
    void setSubtitle(String subtitle);

    /**
     * 显示播放器
     */
    void show(boolean isEnable);

    /**
     * 结束播放器
     */
    void stop();

    /**
     * 设置当前播放位置
     */
    void setProgressTime(int progressTime);

    void setFailedAfterRetryManyTimes(boolean showRetry);

    /**
     * 播放过程中，标亮文本的当前句子
     *
     * @param sentence   句子
     * @param isFlipPage 是否要翻页
     */
    void highlightSentence(Sentence sentence, boolean isFlipPage);

}
