/*
 * Broadcast receiver that registers itself on the given activity for a single action when
 * constructed. It then forwards each matching intent to the BookReadView callback until
 * unregister() is called.
 */
package com.obvelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.BookReadView;

/**
 * @ClassName: CommonBroadcastReceiver
 */
public class CommonBroadcastReceiver extends BroadcastReceiver {
    /**
     *  上下文
     */
    private Activity activity;
    /**
     * 广播Action
     */
    private String action;

    BookReadView listener;


    /**
     * 构造方法 需要一个回调接口实例
     *
     * @param activity
     *            上下文
     * @param action
     *            控制的Action
     */
    public CommonBroadcastReceiver(Activity activity, BookReadView listener, String action) {
        this.activity = activity;
        this.action = action;
        this.listener = listener;

        // Registration happens in the constructor, so an instance is live as soon as it is built
        // and must be paired with one unregister() on the same activity.
        this.activity.registerReceiver(this, new IntentFilter(this.action));

    }


    /**
     * 注销广播接收
     */
    public void unregister() {
        activity.unregisterReceiver(this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // 如果是需要监听的广播
        if (intent.getAction().equals(action)) {
            // A null listener leaves the receiver registered but silent.
            if (listener != null) {
                listener.onReceiveBroadcast(this, intent);
            }


        }
    }


}
