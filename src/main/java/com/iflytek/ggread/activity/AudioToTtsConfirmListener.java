/*
 * Handles a click on the audio-to-TTS dialog by dismissing it and sending ACTION_TTS_LISTEN_START
 * as a local broadcast. The broadcast carries the activity's bookId and the chapter index given at
 * construction, and afterwards the audio_to_tts_book_id preference is cleared.
 */
package com.iflytek.ggread.activity;

import android.content.Intent;
import android.view.View;

import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.lab.dialog.AlertDialog;

import android.support.v4.content.LocalBroadcastManager;

class AudioToTtsConfirmListener implements AlertDialog.OnClickListener {
    final GuGuBookReadActivity activity;
    /**
     * The chapter index is fixed when the listener is built and is sent as the chapterIndex extra.
     */
    final int chapterIndex;

    AudioToTtsConfirmListener(GuGuBookReadActivity activity, int chapterIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onClick(View v) {
        activity.audioToTTSDialog.dismiss();
        Intent intent = new Intent("com.iflytek.ggread.ACTION_TTS_LISTEN_START");
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("chapterIndex", this.chapterIndex);
        // LocalBroadcastManager delivers only to receivers registered within this app process.
        LocalBroadcastManager.getInstance(activity.context).sendBroadcast(intent);
        PreferenceUtils.getInstance().putString("audio_to_tts_book_id", "");
    }
}
