/*
 * Shows a modal loading dialog that switches between a progress message with a progress bar and a
 * result message, and can dismiss itself through a Timer. Cancelling, by the Back key or, after a
 * success, by touching outside, runs the registered callback and cancels the attached Network
 * request; dismissing stops any pending timer. Each update call sets both the message mode and
 * whether Back may cancel.
 */
package com.iflytek.ggread.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ggread.net.Network;
import com.kuait.novel.R;

import java.util.Timer;
import java.util.TimerTask;

public class GuGuLoadingDialog extends Dialog {
    /**
     * Lets the TimerTask bodies reach the dialog; set in init.
     */
    GuGuLoadingDialog thisInstance;
    private TextView progressMessageView; // 加载框提示信息;
    private TextView resultMessageView; // 下载结果提示信息;
    private LinearLayout progressBarLayout; //进度条所属布局
    /**
     * At most one pending auto-dismiss timer; cleared on dismiss so startHideTimer can schedule
     * again.
     */
    Timer autoHideTimer;
    /**
     * Set by each update; while false, the Back key is swallowed.
     */
    private boolean canCancel = true;
    GuGuLoadingDialog.GuGuOnCancelListener onCancelCallback;
    /**
     * Request cancelled when the dialog is cancelled or Back is pressed; it may stay null.
     */
    public Network network;
    public Context currContext;

    /** Told when the user cancels the dialog. */
    public interface GuGuOnCancelListener {
        void doCallback();
    }

    public GuGuLoadingDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public GuGuLoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        thisInstance = this;
        currContext = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.obvelia_activity_dialog, null));
        progressMessageView = (TextView) this.findViewById(R.id.progressMessageView);
        progressBarLayout = (LinearLayout)findViewById(R.id.progressBarLayout);
        resultMessageView = (TextView)this.findViewById(R.id.resultMessageView);
        // The result text starts hidden; update shows it in result mode.
        if(resultMessageView != null){
            resultMessageView.setVisibility(View.INVISIBLE);
        }
        setOnDismissListener(new DialogInterface.OnDismissListener(){//当dialog消失时杀掉定时器
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(autoHideTimer != null){
                    autoHideTimer.cancel();
                    autoHideTimer = null;
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener(){//当dialog被取消时取消请求
            @Override
            public void onCancel(DialogInterface dialog) {
                if(onCancelCallback != null){//调用注册回调
                        onCancelCallback.doCallback();
                }
                if(network != null){//取消下载
                    network.cancelRequest();
                }
            }
        });
        WindowManager.LayoutParams lParams = getWindow().getAttributes();
        // Lightly dims the screen behind the dialog, to 10 percent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lParams.dimAmount = 0.10F;
        getWindow().setAttributes(lParams);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重载dialog类的返回键监听事件，实现点击返回键取消请求
        // With canCancel false, the Back key is consumed and nothing is cancelled; otherwise the
        // request is cancelled before Dialog handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(canCancel == false)
                return true;
            if(network != null){
                network.cancelRequest();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnCancelCallback(GuGuLoadingDialog.GuGuOnCancelListener onCancelCallback) {//设置回调
        this.onCancelCallback = onCancelCallback;
    }

    public void startHideTimer(long delayTime){//供外部调用的启动定时器
        // Does nothing while a timer is pending, so the first delay stays in force until the
        // dialog is dismissed or a success update replaces the timer.
        if(autoHideTimer == null){
            TimerTask autoHideTask = new TimerTask(){//定义任务
                @Override
                public void run() {
                    thisInstance.dismiss();
                }
            };
            autoHideTimer = new Timer();
            autoHideTimer.schedule(autoHideTask,delayTime);
        }
    }

    public void update(String progressMessage,boolean canCancel){
        update(progressMessage,true,canCancel,false);
    }

    /**
     * In progress mode the bar and progressMessageView show; otherwise resultMessageView shows.
     * Without resultMessageView the progress view is always used, and without the bar layout no
     * text is set. A null message leaves the text unchanged. Touch-outside cancel is enabled only
     * for a success.
     */
    public void update(String progressMessage, boolean ifProgress, boolean canCancel, boolean isSucceed){

        TextView view = null;
        if(progressBarLayout != null){
            if(resultMessageView != null){
                if(ifProgress){
                    progressBarLayout.setVisibility(View.VISIBLE);
                    resultMessageView.setVisibility(View.INVISIBLE);
                    view = progressMessageView;
                }
                else {
                    progressBarLayout.setVisibility(View.INVISIBLE);
                    resultMessageView.setVisibility(View.VISIBLE);
                    view = resultMessageView;
                }
            }
            else{
                view = progressMessageView;
            }
        }
        if(view != null && progressMessage != null){
            view.setText(progressMessage);
        }
        this.canCancel = canCancel;
        if(isSucceed){
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					thisInstance.dismiss();
				}
			};
            // A pending timer is cancelled before it is replaced, and the dialog dismisses itself
            // after 1.5 seconds.
            if(autoHideTimer != null){
                autoHideTimer.cancel();
            }
            autoHideTimer = new Timer();
            autoHideTimer.schedule(task, 1500L);
            setCanceledOnTouchOutside(true);
        }else{
            setCanceledOnTouchOutside(false);
        }
    }
}
