/*
 * Handles the next-chapter handoff from audio to TTS: it saves the book id and chapter index to
 * preferences, then forwards the incoming extras on a local broadcast under a UI action. Any other
 * action is ignored.
 */
package com.iflytek.ggread.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ggread.config.PreferenceUtils;

import android.support.v4.content.LocalBroadcastManager;

public class AudioToTTSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
		case "com.iflytek.ggread.ACTION_AUDIO_TO_TTS_NEXT_CHAPTER":
			PreferenceUtils.getInstance().putString("audio_to_tts_book_id", intent.getStringExtra("bookId"));
			// A missing chapter index is stored as 0.
			PreferenceUtils.getInstance().putInt("audio_to_tts_chapter_index", intent.getIntExtra("chapterIndex", 0));
			Intent localIntent = new Intent("com.iflytek.ggread.ACTION_UI_AUDIO_TO_TTS_NEXT_CHAPTER");
			// Copies every extra, so local listeners read bookId and chapterIndex under their
			// original keys.
			localIntent.putExtras(intent);
			LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
			break;

		default:
			break;
		}
	}
}
