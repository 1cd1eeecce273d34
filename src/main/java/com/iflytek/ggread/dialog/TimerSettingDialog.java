/*
 * Shows a bottom dialog with a sleep-timer choice: stop at the end of the chapter, after 20, 40 or
 * 90 minutes, or off. The choice is saved as timerType in PreferenceUtils (0 off, 1 chapter, 2 to
 * 4 the minute options). Each option tap toggles its checkbox, saves the type, sends a timer
 * broadcast, clears the other checkboxes and dismisses the dialog. While the dialog is open, a
 * local receiver listens for timer progress broadcasts and shows the remaining time next to the
 * active option. dismiss unregisters that receiver.
 */
package com.iflytek.ggread.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.lab.util.CommonUtils;
import com.kuait.novel.R;

import android.support.v4.content.LocalBroadcastManager;

public class TimerSettingDialog extends Dialog implements View.OnClickListener {
    /**
     * These act as a single-choice group; closeOther keeps at most one of them checked after a
     * tap.
     */
    private CheckBox now_chapter_radio, timer_20_radio, timer_40_radio, timer_90_radio, timer_close_radio;
    /**
     * These labels show the live countdown; closeOtherTv empties every label except the active
     * one.
     */
    TextView now_chapter_tv, min_20_tv, min_40_tv, min_90_tv;
    private Context context;

    public TimerSettingDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        setContentView(R.layout.timer_layout);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.getScreenWidth(context);
        window.setAttributes(params);

        now_chapter_radio = (CheckBox) findViewById(R.id.now_chapter_radio);
        timer_20_radio = (CheckBox) findViewById(R.id.timer_20_radio);
        timer_40_radio = (CheckBox) findViewById(R.id.timer_40_radio);
        // The 90-minute checkbox sits in the row the layout names min_80_layout; the 80 and 90
        // names refer to the same option throughout.
        timer_90_radio = (CheckBox) findViewById(R.id.timer_90_radio);
        timer_close_radio = (CheckBox) findViewById(R.id.timer_close_radio);
        now_chapter_tv = (TextView) findViewById(R.id.now_chapter_tv);
        min_20_tv = (TextView) findViewById(R.id.min_20_tv);
        min_40_tv = (TextView) findViewById(R.id.min_40_tv);
        min_90_tv = (TextView) findViewById(R.id.min_90_tv);


        // Restores the saved choice; a missing key is taken as 0, which checks the off option.
        int timerType = PreferenceUtils.getInstance().getInt("timerType");
        if (timerType == 0) {
            timer_close_radio.setChecked(true);
        } else if (timerType == 1) {
            now_chapter_radio.setChecked(true);
        } else if (timerType == 2) {
            timer_20_radio.setChecked(true);
        } else if (timerType == 3) {
            timer_40_radio.setChecked(true);
        } else if (timerType == 4) {
            timer_90_radio.setChecked(true);
        } else {
            // Any unrecognized stored value is reset to 0, so the stored value matches the off
            // option checked here.
            timer_close_radio.setChecked(true);
            PreferenceUtils.getInstance().putInt("timerType", 0);
        }

        findViewById(R.id.now_chapter_layout).setOnClickListener(this);
        findViewById(R.id.min_20_layout).setOnClickListener(this);
        findViewById(R.id.min_40_layout).setOnClickListener(this);
        findViewById(R.id.min_80_layout).setOnClickListener(this);
        findViewById(R.id.min_close_layout).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // Registered on every construction; dismiss unregisters it.
        registerReceiver();

    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_TIMER");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }


    @Override
    public void dismiss() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.dismiss();
    }

    /**
     * Timer progress arrives with playTime in milliseconds and type using the same 1 to 4 codes as
     * timerType. Only the label for that type shows the remaining time.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            switch (i.getAction()) {
                case "com.iflytek.ggread.action.PLAY_MEDIA_TIMER":
                    int playTime = i.getIntExtra("playTime", 0);
                    int type = i.getIntExtra("type", 0);
                    if (type == 1 && now_chapter_tv != null) {
                        closeOtherTv(1);
                        // The chapter option has no countdown, so it shows a fixed label instead
                        // of a time.
                        now_chapter_tv.setText("播完本章");
                    } else if (type == 2 && min_20_tv != null) {
                        closeOtherTv(2);
                        min_20_tv.setText(changeTime(playTime));
                    } else if (type == 3 && min_40_tv != null) {
                        closeOtherTv(3);
                        min_40_tv.setText(changeTime(playTime));
                    } else if (type == 4 && min_90_tv != null) {
                        closeOtherTv(4);
                        min_90_tv.setText(changeTime(playTime));
                    } else {
                        // Any other type, such as 0 for the timer being off, clears all four
                        // labels because 5 matches none of them.
                        closeOtherTv(5);
                    }

                    break;
            }
        }
    };


    /**
     * Formats milliseconds as mm:ss; for example, 125000 gives min 2 and sec 5, which becomes
     * "02:05". Zero or negative input returns "00:00", and minutes are not wrapped into hours, so
     * 90 minutes shows as "90:00".
     */
    public String changeTime(int playTime) {
        String time = "00:00";
        if (playTime <= 0) {
            return time;
        }
        try {
            int min = playTime / 1000 / 60;
            // Subtracts the whole minutes in milliseconds so that only the leftover seconds
            // remain.
            int sec = (playTime - (min * 60 * 1000)) / 1000;
            String minStr = "";
            String secStr = "";
            if (min < 10)
                minStr = "0" + min;
            else
                minStr = min + "";
            if (sec < 10)
                secStr = "0" + sec;
            else
                secStr = sec + "";
            time = minStr + ":" + secStr;
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }


    /**
     * Unchecks every box except the one for type; 5 means the off option.
     */
    public void closeOther(int type) {
        if (type != 1 && now_chapter_radio.isChecked()) {
            now_chapter_radio.setChecked(false);
        }
        if (type != 2 && timer_20_radio.isChecked()) {
            timer_20_radio.setChecked(false);
        }
        if (type != 3 && timer_40_radio.isChecked()) {
            timer_40_radio.setChecked(false);
        }
        if (type != 4 && timer_90_radio.isChecked()) {
            timer_90_radio.setChecked(false);
        }
        if (type != 5 && timer_close_radio.isChecked()) {
            timer_close_radio.setChecked(false);
        }
    }

    /**
     * Type 5, or any value from 5 up, clears every label, because the off option has no label of
     * its own.
     */
    public void closeOtherTv(int type) {
        if (type != 1) {
            now_chapter_tv.setText("");
        }
        if (type != 2) {
            min_20_tv.setText("");
        }
        if (type != 3) {
            min_40_tv.setText("");
        }
        if (type != 4) {
            min_90_tv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now_chapter_layout:
                // A second tap on the option that is already checked turns the timer off and
                // stores 0 rather than its own type.
                if (now_chapter_radio.isChecked()) {
                    now_chapter_radio.setChecked(false);
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                } else {
                    now_chapter_radio.setChecked(true);
                    PreferenceUtils.getInstance().putInt("timerType", 1);
                }
                // The broadcast has no extras, so the new choice is only recorded in the
                // preference saved just above. The save therefore has to come before this call.
                sendBroadcast();
                closeOther(1);
                // Every option tap closes the dialog; dismiss also unregisters the countdown
                // receiver.
                dismiss();
                break;
            case R.id.min_20_layout:
                if (timer_20_radio.isChecked()) {
                    timer_20_radio.setChecked(false);
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                } else {
                    timer_20_radio.setChecked(true);
                    PreferenceUtils.getInstance().putInt("timerType", 2);
                }
                sendBroadcast();
                closeOther(2);
                dismiss();
                break;
            case R.id.min_40_layout:
                if (timer_40_radio.isChecked()) {
                    timer_40_radio.setChecked(false);
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                } else {
                    timer_40_radio.setChecked(true);
                    PreferenceUtils.getInstance().putInt("timerType", 3);
                }
                sendBroadcast();
                closeOther(3);
                dismiss();
                break;
            case R.id.min_80_layout:
                if (timer_90_radio.isChecked()) {
                    timer_90_radio.setChecked(false);
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                } else {
                    timer_90_radio.setChecked(true);
                    PreferenceUtils.getInstance().putInt("timerType", 4);
                }
                sendBroadcast();
                closeOther(4);
                dismiss();
                break;
            case R.id.min_close_layout:
                // Both branches store 0, so the off option can only switch the timer off, even
                // though its checkbox still toggles.
                if (timer_close_radio.isChecked()) {
                    timer_close_radio.setChecked(false);
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                } else {
                    timer_close_radio.setChecked(true);
                    PreferenceUtils.getInstance().putInt("timerType", 0);
                }
                sendBroadcast();
                closeOther(5);
                dismiss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Tells listeners that the timer setting has changed; the action name differs from the
     * PLAY_MEDIA_TIMER action that this dialog receives.
     */
    public void sendBroadcast() {
        Intent intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_TIMER");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
