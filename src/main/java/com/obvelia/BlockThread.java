/*
 * Runs a worker thread with its own Looper and Handler. start() launches the thread and blocks the
 * caller until run() has prepared the Looper, so the public handler is usable once start()
 * returns. Before releasing waiting callers, run() calls the listener's onStart under the same
 * lock. If there is no listener, it shows the optional dialog instead. scheduleMessage() posts
 * message 100 after 500 ms, and the handler re-posts it on each delivery.
 */
package com.obvelia;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import unnamed.BlockThreadListener;

/**
 * @ClassName: BlockThread
 */
public class BlockThread implements Runnable {

    /**
     * Guards the handoff of looper between run() and start(), which waits on this monitor.
     */
    private final Object lock = new Object();
    Looper looper = null;
    private BlockThreadListener listener = null;
    private Object param = null;

    private int dialogMode = 0;
    private AlertDialog.Builder dialogBuilder = null;
    private String threadName = null;
    public Handler handler = null;



    /**
     * 构造函数
     */
    public BlockThread(Context ctx, BlockThreadListener listener, Object param, String name, boolean autoStart) {
        this.listener = listener;
        this.param = param;
        if (name == null) {
            threadName = "";
        } else {
            threadName = name;
        }
        // With autoStart true, run() may read dialogMode and dialogBuilder before setDialogMode or
        // setDialogBuilder can be called.
        if (autoStart) {
            start();
        }
    }



    // 启动线程，并等待线程的Looper就绪
    public void start() {
        Thread th = new Thread(null, this, threadName);
        th.setPriority(Thread.NORM_PRIORITY);
        th.start();

        synchronized (lock) {
            // Waits in a loop on the condition, so a spurious wakeup or a swallowed interrupt
            // cannot return before the Looper exists.
            while (looper == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void setDialogMode(int mode) {
        dialogMode = mode;
    }

    public void setDialogBuilder(AlertDialog.Builder builder) {
        dialogBuilder = builder;
    }

    // 500毫秒后向线程发送消息100
    public void scheduleMessage() {

        // Needs handler, which exists only after start() has returned.
        Message msg = handler.obtainMessage();
        msg.what = 100;
        handler.sendMessageDelayed(msg, 500);

    }


    public void run() {
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case 100:
                            // Re-posting on every delivery makes message 100 recur every 500 ms
                            // once first scheduled, for as long as the loop runs.
                            scheduleMessage();
                            break;
                        default:
                            break;
                    }
                }
            };
            if (listener != null) {
                listener.onStart(this, param);
            } else
                if (dialogMode != 0 && dialogBuilder != null) {
                    dialogBuilder.show();
                }

            // Wakes start() only after handler is assigned and onStart has returned.
            lock.notifyAll();
        }
        Looper.loop();
    }


}
