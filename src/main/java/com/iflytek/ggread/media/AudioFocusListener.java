/*
 * Pauses and resumes the service's shared player as the system takes audio focus away and gives it
 * back. A transient loss records whether playback was running, so a later gain restarts only what
 * it paused. A permanent loss gives up the focus and pauses without touching that record.
 */
package com.iflytek.ggread.media;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final BookPlayService service;

    AudioFocusListener(BookPlayService s) {
        service = s;
    }

    /**
     * Set only on a transient loss and read on gain; ducking and any other focus change match no
     * branch and are ignored.
     */
    private boolean playWhenResume;

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Without a player there is nothing to pause, nor to start again on gain.
            playWhenResume = service.player != null && service.player.isPlaying();
            if (service.player != null && playWhenResume) {
                service.player.pause();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (service.player != null && playWhenResume) {
                service.player.start();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            service.audioManager.abandonAudioFocus(this);
            if (service.player != null) {
                service.player.pause();
            }
        }
    }
}
