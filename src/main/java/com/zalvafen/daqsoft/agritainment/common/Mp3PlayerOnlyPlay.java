package com.zalvafen.daqsoft.agritainment.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Plays one audio source at a time, a local path or a URL, with MediaPlayer, and reports to an
 * optional listener: a new audio session when a source is loaded, the start, the progress every
 * 50 ms and the end.
 */
public class Mp3PlayerOnlyPlay implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface OnPlayMusic {
        /**
         * Playback reached the end; time is the length in seconds.
         */
        void onComplateMyMusic(int time);

        /**
         * time: position in 50 ms ticks (20 a second); sumTime: length in seconds; showTiem: the
         * position as getTimeFromInt shows it.
         */
        void onProcess(int time, int sumTime, String showTiem);

        void onStartMyMusic();

        /**
         * A source was loaded into a player whose audio session is sessionId (e.g. for a
         * Visualizer).
         */
        void onMusicResourceRefresh(int sessionId);
    }

    private static final int TICK = 50;

    private MediaPlayer mediaPlayer;
    private OnPlayMusic onPlayMusic;
    private boolean prepared = false;
    private boolean startWhenPrepared = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (onPlayMusic != null) {
                    int position = mediaPlayer.getCurrentPosition();
                    onPlayMusic.onProcess(position / TICK, mediaPlayer.getDuration() / 1000,
                            getTimeFromInt(position / 1000));
                }
                handler.postDelayed(this, TICK);
            }
        }
    };

    /**
     * @param onPlayMusic may be null
     */
    public Mp3PlayerOnlyPlay(OnPlayMusic onPlayMusic) {
        this.onPlayMusic = onPlayMusic;
    }

    /**
     * Loads the source (a file path, a file:// or an http URL) and starts it once it is ready,
     * dropping whatever played before.
     */
    public void playUrl(String url) {
        handler.removeCallbacks(progressTask);
        boolean loading = false;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                mediaPlayer.reset();
            }
            prepared = false;
            startWhenPrepared = true;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            loading = true;
            // After prepareAsync, so that a listener failing here does not stop the playback.
            if (onPlayMusic != null) {
                onPlayMusic.onMusicResourceRefresh(mediaPlayer.getAudioSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!loading) {
                startWhenPrepared = false;
                if (onPlayMusic != null) {
                    onPlayMusic.onComplateMyMusic(0);
                }
            }
        }
    }

    /**
     * Goes on from a pause; a source that is still loading starts when it is ready.
     */
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        handler.removeCallbacks(progressTask);
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops and frees the player; playUrl makes a new one.
     */
    public void stop() {
        handler.removeCallbacks(progressTask);
        startWhenPrepared = false;
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Seconds as "mm:ss", e.g. 75 gives "01:15"; from an hour on "h:mm:ss".
     */
    public String getTimeFromInt(int time) {
        int hours = time / 3600;
        int minutes = time % 3600 / 60;
        int seconds = time % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void start() {
        mediaPlayer.start();
        if (onPlayMusic != null) {
            onPlayMusic.onStartMyMusic();
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (onPlayMusic != null) {
            onPlayMusic.onComplateMyMusic(prepared ? mp.getDuration() / 1000 : 0);
        }
    }

    /**
     * A source that cannot be played ends like a finished one, so the caller's play button comes
     * back.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        prepared = false;
        startWhenPrepared = false;
        mp.reset();
        if (onPlayMusic != null) {
            onPlayMusic.onComplateMyMusic(0);
        }
        return true;
    }
}
