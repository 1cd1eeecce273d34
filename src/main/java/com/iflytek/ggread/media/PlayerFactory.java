/*
 * Creates the player for a kind of reading. "tts" returns the TTSHelper instance from getInstance,
 * which is not given the listener; any other type builds a new AudioPlayer that reports to the
 * given listener.
 */
package com.iflytek.ggread.media;

import android.content.Context;

import com.iflytek.business.content.tts.TTSHelper;

public class PlayerFactory {
    /**
     * 工厂方法，产生真人版音频和tts语音播放对象
     * @param context 上下文
     * @param type 为"tts"时返回TTS播放器，其余返回真人音频播放器
     * @param listener 监听器
     * @return 播放对象
     */
    public static IBookPlayer newPlayer(Context context, String type, BookPlayerStateListener listener){
        IBookPlayer player;
        switch (type) {
            case "tts":
                player = TTSHelper.getInstance(context);
                break;
            default:
                player = new AudioPlayer(context, listener);
        }
        return player;
    }
}
