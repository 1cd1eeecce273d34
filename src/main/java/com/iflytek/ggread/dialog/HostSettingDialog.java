/*
 * Shows a full-width bottom dialog for choosing the narrator voice and the reading speed used when
 * listening to a book. The constructor sets up the speed bar, then calls initHost, which inflates
 * one avatar row per Host from HostModel into header_ll. A tap on a row checks the engine type and
 * the network, stores the choice in the static ListenBookService.host, broadcasts a host-change
 * intent and redraws the selection through refreshHost. Releasing the seek bar broadcasts a
 * speed-change intent instead. While BookPlayService is started, the speed is locked and only the
 * first host is enabled and selected.
 */
package com.iflytek.ggread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.content.tts.TTSHelper;
import com.iflytek.ggread.activity.GuGuBaseActivity;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.model.HostModel;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.lab.util.CommonUtils;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;

import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

public class HostSettingDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private LinearLayout header_ll;
    private List<Host> hostList;
    private TextView speedRateView;
    /**
     * Must be a GuGuBaseActivity, because a tap on the first avatar casts it to one to open
     * AudioReminderUpdateDialog.
     */
    Context context;
    /**
     * May be null or lack a content ID; in that case a tap on the first avatar does nothing.
     */
    GuGuBook guGuBook;

    public HostSettingDialog(final Context context, GuGuBook guGuBook) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.host_layout);
        this.context = context;
        this.guGuBook = guGuBook;
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        header_ll = (LinearLayout) findViewById(R.id.header_ll);
        hostList = new HostModel().getHosts();
        findViewById(R.id.btn_close).setOnClickListener(this);
        speedRateView = (TextView) findViewById(R.id.speed_rate);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(100);
        // The seek bar starts at the stored TTS speed on a 0 to 100 scale; the branch below may
        // overwrite this.
        seekBar.setProgress(TTSHelper.getInstance(getContext()).getSpeed());
        seekBar.setOnSeekBarChangeListener(this);

        if (BookPlayService.isStarted()) {
            // While BookPlayService is started, the bar is pinned at 60 and disabled, so no speed
            // broadcast can be sent from here.
            seekBar.setProgress(60);
            seekBar.setEnabled(false);
            speedRateView.setText(R.string.speed_rate_1);
        } else {
            seekBar.setEnabled(true);
            // The displayed rate is speed / 50; for example, 75 becomes 1.5 and 50 becomes 1.0.
            speedRateView.setText(context.getString(R.string.speed_rate, TTSHelper.getInstance(context).getSpeed() * 1.0f / 50.0f));
        }

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the window to the screen width so the bottom-gravity dialog spans the full
        // screen.
        params.width = CommonUtils.getScreenWidth(context);
        window.setAttributes(params);

        //根据发音人信息加载
        initHost(hostList);
    }

    /**
     * 刷新主持人头像选中状态
     */
    final void refreshHost(int selectedIndex) {
        // Applies the same enabled and selected rules that initHost uses when it builds the rows,
        // so the rows stay consistent after a switch. While playback is running only child 0 is
        // active; otherwise child 0 is disabled and only selectedIndex is selected.
        int childCount = header_ll.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView avatarView = (ImageView) header_ll.getChildAt(i).findViewById(R.id.host_avatar);
            if (BookPlayService.isStarted()) {
                avatarView.setEnabled(i == 0);
                avatarView.setSelected(i == 0);
            } else {
                avatarView.setEnabled(i != 0);
                avatarView.setSelected(i == selectedIndex);
            }
        }

    }

    /**
     * Appends one inflated row per host to header_ll in list order, so a row's position equals its
     * list index.
     */
    public void initHost(final List<Host> list) {
        for (int i = 0; i < list.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.gugu_host_avatar, null);

            final Host data = list.get(i);
            ImageView icon = (ImageView) v.findViewById(R.id.host_avatar);
            TextView name = (TextView) v.findViewById(R.id.host_name);
            // The avatar is looked up by drawable resource name in the app package, so the name
            // returned by getAvatar must match a drawable.
            int id = context.getResources().getIdentifier(data.getAvatar(), "drawable", IflyHelper.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                icon.setImageDrawable(context.getResources().getDrawable(id, context.getTheme()));
            else
                icon.setImageDrawable(context.getResources().getDrawable(id));
            icon.setImageDrawable(context.getResources().getDrawable(id));
            if ("cloud".equals(data.getEngineType()))
                icon.setEnabled(IflyHelper.isConnectNetwork(context));
            icon.setClickable(false);
            // The tag stores the list index so that the shared click handler can find the Host for
            // the tapped row.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    Host host = list.get(index);
                    if (BookPlayService.isStarted()) {//广播中，默认选中第一个，其它都不可选
                        // Tags are never negative, so while playback is running every tap ends
                        // here and the host cannot change.
                        if (index >= 0) return;
                    } else {
                        // Outside playback, the first row does not switch the voice; it opens the
                        // audio update reminder instead, passing 1 when the book has an audio
                        // chapter index above 0 and 2 otherwise.
                        if (index == 0) {
                            if (HostSettingDialog.this.guGuBook != null && !TextUtils.isEmpty(HostSettingDialog.this.guGuBook.getContentID())) {
                                AudioReminderUpdateDialog audioReminderUpdateDialog =
                                        new AudioReminderUpdateDialog((GuGuBaseActivity) HostSettingDialog.this.context, HostSettingDialog.this.guGuBook.getContentID(), HostSettingDialog.this.guGuBook.getLatestAudioChapterIndex() > 0 ? 1 : 2);
                                audioReminderUpdateDialog.show();
                            }
                            return;
                        }
                    }

                    //真人发音人不做切换
                    if("real".equals(host.getEngineType())) return;

                    // Choosing a cloud voice with no network only shows a toast and keeps the
                    // current host.
                    if (!IflyHelper.isConnectNetwork(getContext()) && "cloud".equals(host.getEngineType())) {//选择在线发音人，无网络
                        ToastUtil.showToast(getContext().getString(R.string.tip_online_host_no_network, host.getName()));
                        return;
                    }

                    // On a network other than Wi-Fi, a cloud voice is still applied; the toast
                    // only warns the user.
                    if (IflyHelper.isConnectNetwork(getContext()) && !IflyHelper.isWifiConnect(getContext()) && "cloud".equals(host.getEngineType())) {//选择在线发音人，无wifi
                        ToastUtil.showToast(R.string.tip_listen_book_online_host);
                    }

                    //切换发音人
                    ListenBookService.host = host;
                    // Receivers get the Host in the "host" extra, which means Host must be a
                    // Parcelable or Serializable extra type.
                    Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_HOST");
                    intent.putExtra("host", host);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    refreshHost(index);
                }
            });

            name.setText(data.getName());

            // Sets the initial state in the same way as refreshHost; outside playback, a row is
            // selected when its host equals the stored ListenBookService.host.
            if (BookPlayService.isStarted()) {
                icon.setEnabled(i == 0);
                icon.setSelected(i == 0);
            } else {
                icon.setEnabled(i != 0);
                icon.setSelected(data.equals(ListenBookService.host));
            }
            header_ll.addView(v);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click it receives
        // dismisses the dialog.
        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Clamps the speed to at least 5; for example, progress 2 sends 5, which gives a rate of
        // 0.1, and progress 100 gives 2.0.
        int speed = progress > 5 ? progress : 5;
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SPEED").putExtra("speed", speed));
        float speedRate = speed * 1.0f / 50.0f;
        speedRateView.setText(context.getString(R.string.speed_rate, speedRate));
        // Stores the speed as float text, so 60 becomes "60.0".
        DataCollection.speed = (float) speed + "";
    }
}
