/*
 * Android FrameLayout that implements the player contract and keeps a little state of its own: the
 * last progress time, the current chapter index and a drag flag. The playing state is not stored
 * per view but read from the static ConstantConfigs.isPlaying, so every instance sees the same
 * value. play() turns that flag into a start() or pause() call. Several helpers (setChapter,
 * nextChapter, setBufferingPercent) go through the interface methods, so a subclass that overrides
 * those methods changes these helpers as well.
 */
package com.iflytek.ggread.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器的交互
 */
public class PlayerController extends FrameLayout implements IPlayerController {

    /** True while the user holds the seek bar, so playback events do not move it. */
    protected boolean isDragging;

    private int curTime;

    private int currentChapterIndex;

    /**
     * Constructor for views built in code; it chains to the two-argument form with null
     * attributes, which in turn passes default style 0.
     */
    public PlayerController(Context context) {
        this(context, null);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBook(GuGuBook book) {

    }

    @Override
    public GuGuBook getBook() {
        return null;
    }

    /**
     * Builds a fresh list on each call; a null chapter becomes a one-element list holding null,
     * not an empty list.
     */
    public void setChapter(Chapter chapter) {
        List<Chapter> chapterList = new ArrayList<>();
        chapterList.add(chapter);
        setChapters(chapterList);
    }

    @Override
    public void setChapters(List<Chapter> chapters) {

    }

    @Override
    public List<Chapter> getChapters() {
        return null;
    }

    @Override
    public Chapter getCurrentChapter() {
        return null;
    }

    @Override
    public void setHost(Host host) {

    }

    @Override
    public boolean canNextChapter() {
        return false;
    }

    @Override
    public boolean canPreviousChapter() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public void setProgress(float progress) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setPlaying(boolean isPlaying) {

    }

    @Override
    public void seekTo() {

    }

    @Override
    public void setPauseEnable(boolean enable) {

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setPreviousChapterEnable(boolean enable) {

    }

    @Override
    public void setNextChapterEnable(boolean enable) {

    }

    @Override
    public void setTimerText(int currentTime, int totalTime) {

    }

    @Override
    public void setDuration(int second) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void show(boolean isEnable) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setProgressTime(int progressTime) {
        // Only stores the value, with no range check; getCurTime returns whatever was passed last.
        curTime = progressTime;
    }

    /** The last play time set, in ms. */
    public int getCurTime() {
        return curTime;
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Reads the shared static flag, not view state, so it reflects the most recent value any code
     * wrote there.
     */
    public boolean isPlaying() {
        return ConstantConfigs.isPlaying;
    }

    /** Shows the state the services last reported: playing or paused. */
    public void play() {
        if (ConstantConfigs.isPlaying) {
            start();
        } else {
            pause();
        }
    }

    /** The player has moved on to the next chapter by itself: the progress starts again. */
    public void nextChapter(boolean fromProgress) {
        setProgress(0);
    }

    public void setBufferingPercent(int percent) {
        // The int percent is widened to float and passed on unchanged, e.g. 40 becomes
        // setProgress(40.0f); no scaling is applied here.
        setProgress(percent);
    }

    public void setCurrentChapterIndex(int chapterIndex) {
        // Stored without a bounds check; nothing in this class ties it to the list given to
        // setChapters.
        currentChapterIndex = chapterIndex;
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    @Override
    public void setFailedAfterRetryManyTimes(boolean showRetry) {

    }

    @Override
    public void highlightSentence(Sentence sentence, boolean isFlipPage) {

    }
}
