// Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer (a native video renderer, not served): a
// plain replacement written for this project. It renders nothing: it opens the path (http(s): a GET
// answered 2xx; else an existing file), reports prepared, or the error (1, -1004) when the path
// cannot be opened, and PLAY_TIME_MS after start() reports completion.
// Every listener is called on the main looper.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    /** The fixed play time of every source, in ms. */
    public static final long PLAY_TIME_MS = 1000;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, COMPLETED = 4,
            STOPPED = 5, ERROR = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            state = COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    private String path;
    private int state = IDLE;
    /** Counts prepareAsync/reset calls, so an answer for an older source is dropped. */
    private int generation;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    /**
     * Ignores the holder and draws nothing, whereas ijkplayer hands the surface to its native
     * renderer.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void prepareAsync() {
        final int current = ++generation;
        final String source = path;
        state = PREPARING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = canOpen(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation || state != PREPARING) return;
                        if (opened) {
                            state = PREPARED;
                            if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        } else {
                            state = ERROR;
                            if (onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                        }
                    }
                });
            }
        }, "IjkMediaPlayer-open").start();
    }

    private static boolean canOpen(String path) {
        if (path == null) return false;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                connection.disconnect();
                return code >= 200 && code < 300;
            } catch (IOException e) {
                return false;
            }
        }
        if (path.startsWith("file://")) path = path.substring("file://".length());
        return new File(path).isFile();
    }

    @Override
    public void start() {
        if (state != PREPARED && state != COMPLETED) return;
        state = STARTED;
        handler.postDelayed(completion, PLAY_TIME_MS);
        // Rendering start is reported at once, inside start() and on the caller's thread.
        // ijkplayer reports it from its event handler after the first frame is drawn.
        if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(completion);
        generation++;
        state = STOPPED;
    }

    @Override
    public void reset() {
        stop();
        state = IDLE;
        path = null;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
