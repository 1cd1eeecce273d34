/*
 * Wraps one MediaPlayer as an IBookPlayer and forwards its events to a state listener. The
 * expected order is setPlayUrl, which sets the data source and the error, buffering and info
 * listeners, then startAsync, which prepares in the background. onPrepared then starts playback,
 * applies any seek time and schedules a one-second task. That task pushes progress, duration and
 * position to the listener and hands this player and listener to the shared TimerManager, starting
 * it if idle. stop releases the MediaPlayer and cancels the task, which ends playback for this
 * instance.
 */
package com.iflytek.ggread.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.iflytek.ggread.manager.TimerManager;
import com.iflytek.ggread.mvp.bean.Host;

import java.util.Timer;
import java.util.TimerTask;

class AudioPlayer implements MediaPlayer.OnPreparedListener, IBookPlayer {
    /**
     * Filled only by newInstance and cleared by stop; it is a separate object from this one.
     */
    private AudioPlayer audioPlayer;
    /**
     * 播放链接
     */
    private String playUrl;

    /**
     * 所要seek的时间
     */
    private int seekTime;

    private int speed;

    /**
     * host
     */
    private Host host;
    /***
     * 上下文
     */
    private Context context;

    /**
     * 音频播放器
     */
    MediaPlayer mediaPlayer;
    BookPlayerStateListener stateListener;
    private Timer timer;
    /**
     * Set by the completion listener; cleared by init, startAsync and any accepted seekTo.
     */
    boolean isComplete;

    private int playTime;


    @Override
    public int getDuration() {
        // Returns 0 once stop has released and nulled the player.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    AudioPlayer(Context context,
                BookPlayerStateListener stateListener) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        this.stateListener = stateListener;
    }


    @Override
    public Host getHost() {
        return host;
    }

    public int getPlayTime() {
        return playTime;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public int getProgress() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getSeekTime() {
        return seekTime;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    public void init() {
        try {
            isComplete = false;
            Uri uri = Uri.parse(playUrl);
            // Under MediaPlayer's state rules this succeeds only from the idle state, so call
            // reset before a second setPlayUrl; otherwise the exception is caught and printed
            // here.
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (stateListener != null)
                        stateListener.onError();
                    // Returning true marks the error handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (stateListener != null)
                        stateListener.onBuffering(percent);

                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (stateListener != null) {
                        if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                            stateListener.onBufferStart();
                        } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                            stateListener.onBufferEnd();
                        }
                    }

                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mediaPlayer != null) {
            try {
                // A player in an error or released state can throw here; any such failure reads as
                // not playing.
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isPlaying;
    }

    /**
     * Returns the player cached in this object's field, creating it from the arguments only on the
     * first call; after stop clears the field, the next call builds a new one.
     */
    public AudioPlayer newInstance(Context context,
                                   BookPlayerStateListener stateListener) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(context, stateListener);
        }
        return audioPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mediaPlayer.start();
            // Installed only after preparation, so completion is reported only once a prepare has
            // finished.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stateListener.onComplete();
                    isComplete = true;
                }
            });
            // The seek is applied only when 0 < seekTime < duration; for example, 5,000 ms against
            // a 3,000 ms track is ignored and playback starts from the beginning.
            if (seekTime != 0) {
                if (seekTime > 0 && seekTime < mediaPlayer.getDuration()) {
                    seekTo(seekTime);
                }
            }
            if (stateListener != null)
                stateListener.onStart();


            // Scheduled once; later prepares on this instance reuse the running timer.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timeTask, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (stateListener != null)
                stateListener.onError();
        }

    }

    @Override
    public void pause() {
        try {
            // The listener hears onPause even when the player is already null.
            if (mediaPlayer != null)
                mediaPlayer.pause();
            if (stateListener != null)
                stateListener.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            if (progress >= 0 && progress <= mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(progress);
                isComplete = false;
            }

        }
    }

    @Override
    public void setHost(Host host) {
        this.host = host;
    }

    @Override
    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    @Override
    public void setPlayTime(int playtime) {
        this.playTime = playtime;
    }

    @Override
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        // The data source is set immediately, so this must come before startAsync.
        init();
    }

    @Override
    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void start() {
        try {
            mediaPlayer.start();
            if (stateListener != null) {
                stateListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startAsync() {
        isComplete = false;
        // Registered before prepareAsync so onPrepared cannot be missed.
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.prepareAsync();
            if (stateListener != null)
                stateListener.onPrepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stop() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // After an error or a failed setDataSource there is nothing to stop; it is
                    // released all the same.
                    e.printStackTrace();
                }
                // After release the MediaPlayer is unusable, which is why the field is nulled and
                // the getters fall back to 0.
                mediaPlayer.release();
                audioPlayer = null;
                mediaPlayer = null;
                // A cancelled TimerTask cannot be scheduled again, so this instance stops
                // reporting progress for good.
                timeTask.cancel();
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (stateListener != null)
                stateListener.onError();
        }

    }


    private TimerTask timeTask = new TimerTask() {
        @Override
        public void run() {
            if (stateListener != null) {
                // Runs every second, so the shared TimerManager holds the player and listener of
                // the most recently ticking AudioPlayer.
                TimerManager.getInstance().setStateListener(stateListener);
                TimerManager.getInstance().setiBookPlayer(AudioPlayer.this);
                if (!TimerManager.getInstance().isTimerRunning()) {
                    TimerManager.getInstance().startTimer();
                }
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && stateListener != null) {

                        // Integer percent of the track, e.g. 30,000 * 100 / 120,000 = 25; a zero
                        // duration throws ArithmeticException, which the catch absorbs for that
                        // tick.
                        stateListener.onPlayProgress(mediaPlayer
                                .getCurrentPosition()
                                * 100
                                / mediaPlayer.getDuration());
                        stateListener.isPlaying(mediaPlayer
                                .isPlaying());
                        stateListener.onAllTime(mediaPlayer.getDuration());
                            stateListener.onPlayTime(mediaPlayer.getCurrentPosition());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

}
