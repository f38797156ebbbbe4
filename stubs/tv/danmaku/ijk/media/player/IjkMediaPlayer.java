// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer), which no registry serves: its native decoder
// is not available, so it plays nothing. Preparing a source ends the way a real player ends on a file it cannot
// decode: onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED) on the player's looper, then onCompletion when the
// error listener does not handle it. Size, duration and position stay 0.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler;
    private String dataSource;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Ignores the holder, where ijkplayer would draw the video onto its surface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * Never decodes: unlike ijkplayer, which prepares the source and calls onPrepared, it posts an
     * error and then, if unhandled, completion.
     */
    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean handled = onErrorListener != null
                        && onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED);
                if (!handled && onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Does nothing, where ijkplayer would start playback.
     */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    /**
     * Ignores msec; ijkplayer would seek there.
     */
    @Override
    public void seekTo(long msec) {
    }

    /** Drops the listeners and any callback still pending. */
    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        onCompletionListener = null;
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /** Never called: nothing gets prepared. */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Never called: nothing is buffered. */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    /** Never called: nothing is playing to seek in. */
    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    /** Never called: there is no video size. */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Never called: there is nothing to report. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }
}
