package com.iflytek.ggread.activity;

import java.util.TimerTask;

/**
 * Ends the splash once its time is up (runs on the Timer's thread).
 */
class FlashTask extends TimerTask {
    private final GuGuAuthActivity activity;

    /**
     * The activity stays referenced until the task runs or the Timer is cancelled.
     */
    FlashTask(GuGuAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toMainActivity();
    }
}
