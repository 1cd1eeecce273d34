/*
 * Pauses the shared player when audio output is about to become noisy, such as headphones being
 * unplugged, or when an outgoing call is placed. BookPlayService registers it system-wide and
 * unregisters it in onDestroy. Nothing here resumes playback afterwards.
 */
package com.iflytek.ggread.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class HeadsetReceiver extends BroadcastReceiver {

    final BookPlayService service;

    HeadsetReceiver(BookPlayService s) {
        service = s;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                if (service.player != null) {
                    service.player.pause();
                }
                break;
            case Intent.ACTION_NEW_OUTGOING_CALL:
                if (service.player != null) {
                    service.player.pause();
                }
                break;
            default:
                break;
        }

    }
}
