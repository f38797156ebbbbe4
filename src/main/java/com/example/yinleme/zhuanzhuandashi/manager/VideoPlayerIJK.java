/*
 * Holds one IjkMediaPlayer at a time inside a FrameLayout: setVideoPath puts the surface in,
 * discards any old player, creates a new one wired to the stored listener and starts preparing
 * asynchronously. The other methods forward to the current player and do nothing, or return 0 or
 * false, when there is none, as after release. setListener must be called before setVideoPath,
 * since the listener is handed to the player at creation and also receives open errors.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import unnamed.VideoPlayerListener;

/**
 * Video preview: shows the given SurfaceView and plays the file on it with the ijk player.
 */
public class VideoPlayerIJK extends FrameLayout {
    private IMediaPlayer mediaPlayer;
    private VideoPlayerListener listener;

    public VideoPlayerIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the surface as the only child and prepares the file; playing starts with start() or resume().
     */
    public void setVideoPath(String path, SurfaceView surfaceView) {
        removeAllViews();
        addView(surfaceView);
        // The old player is released before the new one is made, so two players never draw to the
        // same surface.
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; the listener hears onPrepared when the file is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure to open the file reaches the same error callback as playback errors, with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            listener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Goes on from where the video stopped (the surface is back, or the user taps play after a pause or the end).
     */
    public void resume() {
        start();
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so later calls become no-ops instead of reaching a released player.
            mediaPlayer = null;
        }
    }

    /**
     * true while playing.
     */
    public boolean getStatus() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }
}
