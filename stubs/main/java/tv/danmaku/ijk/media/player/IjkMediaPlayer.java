// Stands in for the ijkplayer engine (native decoder and renderer): reads a video's size, duration and rotation
// with the platform's MediaMetadataRetriever and plays it on the clock, calling the listeners in the engine's order.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;

/**
 * prepareAsync -> onPrepared, onVideoSizeChanged; start, pause, seekTo -> onSeekComplete; the end of the
 * video -> onCompletion. A source that can't be read gets onError, and onCompletion unless onError handled it.
 * Listeners run on the looper of the thread that made the player.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler;
    private final Map<String, String> headers = new HashMap<>();
    private String source;

    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private boolean prepared;
    private boolean playing;
    private int videoWidth;
    private int videoHeight;
    private long duration;
    /** position while not playing; while playing, the clock time at which position 0 would have been */
    private long position;
    private long startedAt;
    private MediaInfo mediaInfo;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = duration;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    // Decoder and display options: there is no decoder or display here to apply them to.
    public void setAvOption(AvFormatOption_HttpDetectRangeSupport option) {
    }

    public void setOverlayFormat(AvFourCC format) {
    }

    public void setAvCodecOption(String name, String value) {
    }

    public void setFrameDrop(int frames) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
    }

    /**
     * No frames are drawn: the surface is ignored, whereas the ijkplayer engine renders video into
     * it.
     */
    public void setSurface(Surface surface) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Only "user_agent" matters here: it is sent with a network source's request. */
    public void setAvFormatOption(String name, String value) {
        if ("user_agent".equals(name)) {
            headers.put("User-Agent", value);
        }
    }

    public void setCookie(String cookie) {
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
    }

    public void setDataSource(Context context, String path) throws IOException {
        source = path;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    // Nothing streams here (the source is read whole), so there are no buffering reports or infos.
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    }

    public void setOnInfoListener(OnInfoListener l) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    private void prepare() {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            Uri uri = Uri.parse(source);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                String path = uri.getScheme() == null ? source : uri.getPath();
                if (!new File(path).isFile()) {
                    throw new FileNotFoundException(path);
                }
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(source, headers);
            }
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaInfo = new MediaInfo();
            mediaInfo.mMeta = new MediaInfo.Meta();
            mediaInfo.mMeta.mVideoStream = new MediaInfo.StreamMeta();
            mediaInfo.mMeta.mVideoStream.mSarNum = 1;
            mediaInfo.mMeta.mVideoStream.mSarDen = 1;
            mediaInfo.mMeta.mVideoStream.mRotate =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } catch (IOException | RuntimeException e) {
            // no file, no answer from the server, or no video in it
            if ((onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0))
                    && onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
            return;
        }
        prepared = true;
        position = 0;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (onVideoSizeChangedListener != null) {
            // The ratio is always 1:1 here, because the retriever reports none, whereas the engine
            // passes the stream's own sample aspect ratio.
            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis() - position;
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis() - position;
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void stop() {
        pause();
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        // Release only stops: the source and listeners stay, so the player can be prepared again.
        // The engine's release frees its native player instead.
        stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        // Position comes from the uptime clock, not from decoded frames: started from 500 at
        // uptime 2000, it reads 1500 at uptime 3000, capped at the duration.
        return playing ? Math.min(duration, SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
