/*
 * Handles a click on the activity's audio-to-TTS dialog by dismissing that dialog and clearing the
 * stored audio_to_tts_book_id preference.
 */
package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.lab.dialog.AlertDialog;

class AudioToTtsCancelListener implements AlertDialog.OnClickListener {
    final GuGuBookReadActivity activity;

    AudioToTtsCancelListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.audioToTTSDialog.dismiss();
        // An empty string is written rather than removing the key, which matches what the confirm
        // listener stores.
        PreferenceUtils.getInstance().putString("audio_to_tts_book_id", "");
    }
}
