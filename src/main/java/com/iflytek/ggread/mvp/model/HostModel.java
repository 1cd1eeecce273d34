/*
 * Builds the fixed list of reading voices. Each Host holds a display name from string resources,
 * an icon resource name, a source type and a speech-engine voice name. getHosts creates a fresh
 * list on every call, and loadHosts wraps it in the listener's start, success-or-failure and
 * complete sequence on the caller's thread. Row order matters: row 0 is the narrator.
 */
package com.iflytek.ggread.mvp.model;

import android.content.Context;

import com.iflytek.business.content.tts.Constants;
import com.iflytek.business.content.tts.VoiceName;
import com.iflytek.lab.IflyApplication;
import com.iflytek.ggread.mvp.bean.Host;
import com.kuait.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading voices offered to the listener. Row 0 is the real-person narrator of audio books;
 * the others are speech-engine voices, cloud ones needing the network.
 */
public class HostModel {

    public interface OnLoadHostListener {
        void onStart();

        void onSuccess(List<Host> hosts);

        void onFailure(Exception e);

        void onComplete();
    }

    /**
     * Rows 1 to 8 are cloud voices and rows 9 and 10 are local ones; the icon is passed as a
     * resource name string, not an id.
     */
    public List<Host> getHosts() {
        Context context = IflyApplication.getContext();
        List<Host> hosts = new ArrayList<Host>();
        // A real-person narrator needs no speech-engine voice, so its voice name is empty.
        hosts.add(new Host(context.getString(R.string.host_real), "ic_host_real", Constants.TYPE_REAL, ""));
        hosts.add(new Host(context.getString(R.string.host_sulaoshi), "ic_host_sulaoshi", Constants.TYPE_CLOUD, VoiceName.XIAO_HONG_20));
        hosts.add(new Host(context.getString(R.string.host_yiping), "ic_host_yiping", Constants.TYPE_CLOUD, VoiceName.YI_PING));
        hosts.add(new Host(context.getString(R.string.host_aiai), "ic_host_aiai", Constants.TYPE_CLOUD, VoiceName.XIAO_AI));
        hosts.add(new Host(context.getString(R.string.host_daxiong), "ic_host_daxiong", Constants.TYPE_CLOUD, VoiceName.DA_XIONG));
        hosts.add(new Host(context.getString(R.string.host_gebilaowang), "ic_host_gebilaowang", Constants.TYPE_CLOUD, VoiceName.LAO_WANG));
        hosts.add(new Host(context.getString(R.string.host_xiaojian), "ic_host_xiaojian", Constants.TYPE_CLOUD, VoiceName.XIAO_XIN));
        hosts.add(new Host(context.getString(R.string.host_paoge), "ic_host_paoge", Constants.TYPE_CLOUD, VoiceName.XIAO_TONG));
        hosts.add(new Host(context.getString(R.string.host_papafeng), "ic_host_papafeng", Constants.TYPE_CLOUD, VoiceName.LI_ZHENG_CHUN));
        hosts.add(new Host(context.getString(R.string.host_bingbing), "ic_host_bingbing", Constants.TYPE_LOCAL, VoiceName.XIAO_YAN));
        hosts.add(new Host(context.getString(R.string.host_offline_male), "ic_host_offline_male", Constants.TYPE_LOCAL, VoiceName.XIAO_FENG));
        return hosts;
    }

    /**
     * Runs wholly on the calling thread, so all callbacks have fired when it returns; a failure,
     * such as a missing string resource, still ends with onComplete.
     */
    public void loadHosts(OnLoadHostListener listener) {
        listener.onStart();
        try {
            listener.onSuccess(getHosts());
        } catch (Exception e) {
            listener.onFailure(e);
        }
        listener.onComplete();
    }
}
