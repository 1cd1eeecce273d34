/*
 * Turns the app's local broadcast commands into calls on BookPlayService and its shared player.
 * Resume requests focus first, then starts the current chapter, advances after a completed
 * chapter, or continues. Next and previous delegate to the service's chapter navigation.
 */
package com.iflytek.ggread.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.ggread.GuGuApp;

class MediaActionReceiver extends BroadcastReceiver {

    final BookPlayService service;

    MediaActionReceiver(BookPlayService s) {
        service = s;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME":
                if (service.player != null) {
                    service.requestFocus();
                    // An empty URL means no chapter has been given to the player yet, so start
                    // loads the static current chapter and does nothing if none is set; a
                    // completed chapter moves on instead of replaying.
                    if (TextUtils.isEmpty(service.player.getPlayUrl())) {
                        service.start(BookPlayService.audioChapter);
                    } else if (service.player.isComplete()) {
                        service.nextChapter();
                    } else {
                        service.player.start();
                    }
                }
                break;
            case "com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE":
                if (service.player != null) {
                    service.player.pause();
                }
                break;
            case "com.iflytek.ggread.action.SEED_PLAY_MEDIA_SEEK_TO":
                if (service.player != null) {
                    int progress = intent.getIntExtra("progress", 0);
                    // Progress is a percentage: 50 of a 200000 duration seeks to 100000, and
                    // integer division truncates any remainder.
                    int seekto = progress * service.player.getDuration() / 100;
                    service.player.seekTo(seekto);
                }
                break;
            case "com.iflytek.ggread.action.SEED_PLAY_MEDIA_TIMER":
                if (service.player != null) {
                    service.player.setPlayTime(0);
                }
                break;
            case "com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP":
                // Stopping the service runs onDestroy, which releases focus, the receivers and the
                // player; the app-wide chapter is cleared as well.
                service.stopSelf();
                GuGuApp.setChapter(null);
                break;
            case "com.iflytek.ggread.ACTION_LISTEN_BOOK_PREVIOUS_CHAPTER":
                service.previousChapter();
                break;
            case "com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER":

                //  用户手动切换章节
                service.nextChapterFromUser = true;
                // Pausing first stops the audio even when nextChapter returns early, for example
                // when there is no network.
                if (service.player != null) {
                    service.player.pause();
                }
                service.nextChapter();
                break;
            case "com.iflytek.ggread.ACTION_TTS_LISTEN_START":
                break;
            default:
                break;
        }
    }
}
