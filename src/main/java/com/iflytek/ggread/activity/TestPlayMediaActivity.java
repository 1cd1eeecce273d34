/*
 * Manual test screen for the media playback broadcasts. Its buttons send local SEED_PLAY_MEDIA_*
 * broadcasts, some with fixed extras. Its receiver listens for the PLAY_MEDIA_* status actions and
 * appends one text line per event to a scrolling log. It also implements IBookPlayView with itself
 * as a BookPlayPresenter's view, but every view callback is empty, so the log shows only
 * broadcasts.
 */
package com.iflytek.ggread.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.presenter.BookPlayPresenter;
import com.iflytek.ggread.mvp.view.IBookPlayView;
import com.iflytek.lab.exception.IflyException;
import com.kuait.novel.R;

import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

public class TestPlayMediaActivity extends Activity implements View.OnClickListener, IBookPlayView {
    private static final String URL = "http://media-bucket.example/";

    BookPlayPresenter bookPlayPresenter;
    private Button startBt;
    private Button pauseBt;
    private Button changeSpeedBt;
    private Button changeHostBt;
    private Button seekToBt;
    private Button playBt;//进行播放
    TextView textView;
    ScrollView scroll;

    /**
     * Lists the twelve status actions the receiver handles; an action missing here would never
     * reach its case.
     */
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PREPARE");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_START");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PAUSE");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_COMPLETE");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_STOP");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_ERROR");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_HOST");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_SPEED");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYPROGRESS");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYTIME");
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYALLTIME");
        // Unregistered in onDestroy, so the helper does not keep the closed screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver , filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case appends a newline and a label to the whole current log text, so the log
            // only grows while the screen is open.
            switch (intent.getAction()){
                case "com.iflytek.ggread.action.PLAY_MEDIA_PREPARE":
                    textView.setText(textView.getText()+"\n在准备中...");
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_START" :
                    textView.setText(textView.getText()+"\n开始播放");
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_PAUSE" :
                    textView.setText(textView.getText()+"\n暂停");
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_COMPLETE" :
                    textView.setText(textView.getText()+"\n播放完成");
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_STOP" :
                    textView.setText(textView.getText()+"\n停止播放");
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_ERROR" :
                    textView.setText(textView.getText()+"\n播放出错了");
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYING" :
                    // isPlaying defaults to false when the broadcast lacks the extra, so a missing
                    // extra reads as not playing.
                    textView.setText(textView.getText()+"\n是否在播放 "+intent.getBooleanExtra("isPlaying" , false));
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_HOST":
                    // The host arrives as a Serializable extra and is cast back to Host before its
                    // name is shown.
                    Host host = (Host) intent.getSerializableExtra("host");
                    textView.setText(textView.getText() + "\n主播 " + host.getName());
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_SPEED":
                    // The numeric extras below each default to 0 when absent, so a missing value
                    // is logged as 0 rather than skipped.
                    int speed = intent.getIntExtra("speed", 0);
                    textView.setText(textView.getText() + "\n速度 " + speed);
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYPROGRESS":
                    int progress = intent.getIntExtra("progress", 0);
                    textView.setText(textView.getText() + "\n进度 " + progress);
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYTIME":
                    int time = intent.getIntExtra("time", 0);
                    textView.setText(textView.getText() + "\n时间 " + time);
                    break;
                case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYALLTIME":
                    int alltime = intent.getIntExtra("alltime", 0);
                    textView.setText(textView.getText() + "\n总时间 " + alltime);
                    break;
            }
            // Runs for every received action. The large y offset and fullScroll both push the view
            // to the bottom so the newest line is visible.
            scroll.scrollTo(0,2000000);
            scroll.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };


    public static void start(Activity activity){
        activity.startActivity(new Intent(activity , TestPlayMediaActivity.class));
    }

    /**
     * The IBookPlayView callbacks below are no-ops; the presenter's results are not shown on this
     * screen.
     */
    @Override
    public void onLoadAudioUrlFailed(IflyException e) {

    }

    @Override
    public void onAudioReady(int pos) {

    }

    @Override
    public void onAudioPrepare(int pos) {

    }

    @Override
    public void onAudioReturn(String url, BookAudioChapter chapter) {

    }

    @Override
    public void onAudioReturnError(String url, IflyException e) {

    }

    @Override
    public void onAudioCatalogResult(List<BookAudioChapter> data) {

    }

    @Override
    public void onClick(View v) {
        // intent is declared in the pauseBt case and reused by the later cases, since all cases
        // share the switch's scope.
        switch (v.getId()){
            case R.id.pauseBt:
                Intent intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_PAUSE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case R.id.speedBt :
                intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_SPEED");
                // Each press sends the same fixed speed, so the button sets a value rather than
                // stepping it.
                intent.putExtra("speed" , 20);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case R.id.hostBt:
                intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_CHANGE_HOST");
                // A Host built from fixed test strings. The receiver reads PLAY_MEDIA_HOST hosts
                // back with getSerializableExtra.
                Host host = new Host("测试主播-陈晓" , "www.ping.ping" , "SpeechConstant.TYPE_CLOUD" , "测试-Voice");
                intent.putExtra("host" , host);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case R.id.seekToBt:
                intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_SEEK_TO");
                // The seek position is a fixed value, so every press seeks to the same point.
                intent.putExtra("time" , 960000);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case R.id.JXBT:
                intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_START");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_media_layout);
        // Created with this activity as its view; nothing else on this screen calls it.
        bookPlayPresenter = new BookPlayPresenter(this);
        startBt = (Button) findViewById(R.id.startBt);
        pauseBt = (Button) findViewById(R.id.pauseBt);
        changeSpeedBt = (Button) findViewById(R.id.speedBt);
        changeHostBt = (Button) findViewById(R.id.hostBt);
        seekToBt = (Button) findViewById(R.id.seekToBt);
        playBt = (Button) findViewById(R.id.JXBT);
        textView = (TextView) findViewById(R.id.textView);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // startBt gets this listener too, but onClick has no case for its id, so a tap on it sends
        // nothing.
        startBt.setOnClickListener(this);
        pauseBt.setOnClickListener(this);
        changeSpeedBt.setOnClickListener(this);
        changeHostBt.setOnClickListener(this);
        seekToBt.setOnClickListener(this);
        playBt.setOnClickListener(this);
        // Registered last, after textView and scroll are found, since onReceive writes to both.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

}
