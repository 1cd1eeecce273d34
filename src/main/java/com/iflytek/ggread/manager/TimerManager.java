/*
 * Runs a once-a-second tick that reports the time left on a sleep timer to a listener. The
 * "timerType" preference picks the mode: 2, 3 and 4 count down 20, 40 and 90 minutes and then
 * pause the player, 1 reports what remains of the track, and any other value reports zero. Set the
 * listener and player before startTimer: ticks do nothing without the listener, and mode 1 and the
 * end of modes 2 to 4 call the player. Local broadcasts reset the count or switch the mode off
 * while the timer runs.
 */
package com.iflytek.ggread.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.media.BookPlayerStateListener;
import com.iflytek.ggread.media.IBookPlayer;

import java.util.Timer;
import java.util.TimerTask;

import android.support.v4.content.LocalBroadcastManager;

public class TimerManager {
    /**
     * Limits are in milliseconds; the tick compares them to playTime * 1000, so 20 * 60 * 1000 =
     * 1,200,000 is reached after 1,200 ticks.
     */
    public static final int TIMER_20_MIN = 20 * 60 * 1000;
    public static final int TIMER_40_MIN = 40 * 60 * 1000;
    public static final int TIMER_90_MIN = 90 * 60 * 1000;

    private static TimerManager timerManager;

    /**
     * Created lazily on the first call; all later calls share the one instance and its timer.
     */
    public static TimerManager getInstance() {
        if (timerManager == null) {
            timerManager = new TimerManager();
        }
        return timerManager;
    }

    private Timer timer;


    BookPlayerStateListener stateListener;


    IBookPlayer iBookPlayer;


    /**
     * Registered only while the timer runs, so these actions have no effect after stopTimer.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.iflytek.ggread.action.SEED_PLAY_MEDIA_TIMER":
                    // Restarts the countdown from the full limit without changing the mode.
                    playTime = 0;
                    break;
                case "com.iflytek.ggread.action.LISTEN_CLOSE_TIMER":
                    // Turns the mode off; later ticks report (0, 0) and stop counting, but
                    // playTime keeps its value until it is reset.
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                    break;
            }
        }
    };


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.action.SEED_PLAY_MEDIA_TIMER");
        filter.addAction("com.iflytek.ggread.action.LISTEN_CLOSE_TIMER");
        // Registered once per startTimer call; stopTimer unregisters it.
        LocalBroadcastManager.getInstance(GuGuApp.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Whole seconds counted by the tick while a mode is set, shared with the receiver and
     * setPlayTime.
     */
    int playTime = 0;

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // With no listener the tick skips everything, including counting and the automatic
            // pause.
            if (stateListener != null) {

                int timerType = PreferenceUtils.getInstance().getInt("timerType");

                if (timerType != 0) {
                    playTime++;
                }
                // Example for mode 2: after 60 ticks it reports 1,200,000 - 60,000 = 1,140,000 ms
                // left; at tick 1,200 the remainder is 0, the player pauses, and the mode and
                // count go back to 0.
                if (timerType == 2) {
                    stateListener
                            .getPlayTime(2, TIMER_20_MIN - playTime * 1000);
                    if (playTime * 1000 == TIMER_20_MIN) {
                        iBookPlayer.pause();
                        PreferenceUtils.getInstance().putInt("timerType", 0);
                        playTime = 0;
                    }
                } else if (timerType == 3) {
                    stateListener
                            .getPlayTime(3, TIMER_40_MIN - playTime * 1000);
                    if (playTime * 1000 == TIMER_40_MIN) {
                        iBookPlayer.pause();
                        PreferenceUtils.getInstance().putInt("timerType", 0);
                        playTime = 0;
                    }
                } else if (timerType == 4) {
                    stateListener
                            .getPlayTime(4, TIMER_90_MIN - playTime * 1000);
                    if (playTime * 1000 == TIMER_90_MIN) {
                        iBookPlayer.pause();
                        PreferenceUtils.getInstance().putInt("timerType", 0);
                        playTime = 0;
                    }
                } else if (timerType == 1) {
                    // Mode 1 reports the track's duration minus its current position, e.g. 300,000
                    // - 120,000 = 180,000 ms.
                    stateListener
                            .getPlayTime(1, iBookPlayer.getDuration() - iBookPlayer
                                    .getProgress());
                } else {
                    stateListener
                            .getPlayTime(0, 0);
                }


            }
        }


    };

    /**
     * Guarded by timer == null so only one schedule exists. Each start schedules a new TimerTask
     * (a cancelled one cannot be scheduled again), so the timer can start again after stopTimer.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeTask.run();
                }
            }, 0, 1000);
            registerReceiver();
        }
    }


    public void stopTimer() {
        // The Timer and its thread end with its task, the receiver goes, and timer is nulled so
        // isTimerRunning reports false.
        if (timer != null) {
            timer.cancel();
            LocalBroadcastManager.getInstance(GuGuApp.getContext()).unregisterReceiver(receiver);
        }
        timer = null;
    }

    public boolean isTimerRunning() {
        return timer != null;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public BookPlayerStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(BookPlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public IBookPlayer getiBookPlayer() {
        return iBookPlayer;
    }

    public void setiBookPlayer(IBookPlayer iBookPlayer) {
        this.iBookPlayer = iBookPlayer;
    }
}
