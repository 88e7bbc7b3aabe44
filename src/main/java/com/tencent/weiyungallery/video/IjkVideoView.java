/*
 * Hosts a VideoRenderView and an IjkMediaPlayer, and tracks playback with currentState (what the
 * player is doing) and targetState (what the caller asked for). Callers set a handler, URI, cookie
 * and user agent, then call prepareVideo(true), or let a surface becoming available call
 * openVideo. openVideo builds and configures a new player, wires the listener objects and prepares
 * it asynchronously. The render view's surface callbacks decide whether to reopen, keep or release
 * the player. Most state changes are reported to the handler, and onLayout fits the render view
 * inside the view's bounds at the video's aspect ratio, allowing for 90 and 270 degree rotation.
 */
package com.tencent.weiyungallery.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import com.tencent.weiyungallery.utils.Logger;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;

public class IjkVideoView extends ViewGroup implements RenderViewCallback {
    private static final String TAG = "IjkVideoView";
    private Context context;
    private Uri uri;
    private String cookie;
    private String userAgent;
    private Handler handler;
    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_WAITING_SURFACE = 6;
    private static final int STATE_READY_RESUME_PARENT_STATE = 7;
    private static final int STATE_LOADED = 8;

    /**
     * Percentage last stored by the buffering path; getBufferPercentage only returns it while a
     * player exists.
     */
    int bufferPercentage;
    int currentState = STATE_IDLE;
    /**
     * Playback the caller asked for, kept apart from currentState so a request such as start()
     * made before the player is ready can be acted on later.
     */
    int targetState = STATE_IDLE;

    View mediaBufferingIndicator;

    VideoRenderView renderHolder = null;
    private View renderView = null;
    IjkMediaPlayer mediaPlayer = null;
    int videoWidth;
    int videoHeight;
    int videoSarNum;
    int videoSarDen;
    /**
     * Last size given to onSurfaceSizeChanged; playback there starts only when it equals the video
     * size.
     */
    int surfaceWidth;
    int surfaceHeight;

    /**
     * Each listener object gets this view; the fields without a private modifier can be reached by
     * other classes in the same package.
     */
    IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeChangedListener(this);
    IMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private IMediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener(this);

    IMediaPlayer.OnInfoListener externalInfoListener;
    private IMediaPlayer.OnInfoListener internalInfoListener = new InfoListener(this);
    IMediaPlayer.OnSeekCompleteListener externalSeekCompleteListener;
    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new VideoSeekCompleteListener(this);
    /**
     * Position in milliseconds stored by seekTo while no player is ready, and applied by
     * onSurfaceSizeChanged before it starts playback.
     */
    long seekWhenPrepared;
    String rotateValue = null;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initVideoView(context);
    }

    private void initVideoView(Context context) {
        Logger.logDebug(TAG, "initialized IJKVideoView");
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;
        videoSarNum = 0;
        videoSarDen = 0;

        renderHolder = new VideoRenderView(context);
        renderView = renderHolder.getView();
        renderHolder.addCallback(this);
        addView(renderView);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        // handler is still null during construction, so this message is dropped.
        sendStateMessage(0, 0);
        targetState = STATE_IDLE;

        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Width over height, or 1 while either is unknown; for example 1920x1080 gives about 1.78.
     */
    public float getRatio() {
        if (videoWidth == 0 || videoHeight == 0) {
            return 1f;
        } else {
            return ((float) videoWidth) / videoHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int viewWidth = r - l;
        final int viewHeight = b - t;
        final int width = videoWidth;
        final int height = videoHeight;
        final int w2;
        final int h2;
        // Until the video size is known, the render view fills the whole view.
        if (width == 0 || height == 0) {
            renderView.layout(l, t, r, b);

        } else {
            // The branch assignments make h2 the video width and w2 the video height when not
            // rotated, and the reverse when rotated.
            if (isRotated()) {
                w2 = width;
                h2 = height;
            } else {
                h2 = width;
                w2 = height;
            }
            int w, h;
            // Compares aspect ratios without division: when the content is wider than the view it
            // fills the width, otherwise the height. For a 1080x1920 view and an unrotated
            // 1920x1080 video, 1920*1920 > 1080*1080, so w=1080 and h=1080*1080/1920=607 under
            // integer division.
            if (h2 * viewHeight > viewWidth * w2) {
                w = viewWidth;
                h = viewWidth * w2 / h2;
            } else {
                h = viewHeight;
                w = viewHeight * h2 / w2;
            }
            Logger.logError(TAG, "video resized to " + w + "x" + h + ", video sized " + h2 + "x" + w2 + ", and view sized " + viewWidth + "x" + viewHeight);
            renderHolder.setFixedSize(w, h);

            // Centers the box; in the example above ml=0 and mt=(1920-607)/2=656.
            int ml = (viewWidth - w) / 2;
            int mt = (viewHeight - h) / 2;
            int mr, mb;
            // When rotated, the box is laid out with w and h swapped around the same center, so ml
            // or mt can be negative when h is wider than the view.
            if (isRotated()) {
                ml = (viewWidth - h) / 2;
                mt = (viewHeight - w) / 2;
                mr = ml + h;
                mb = mt + w;

                renderView.layout(ml, mt, mr, mb);
                Logger.logInfo(TAG, "ml=>" + ml + "  mt==>" + mt + "  mr==>" + mr + " mb==>" + mb);
            } else {
                mr = ml + w;
                mb = mt + h;
                renderView.layout(ml, mt, mr, mb);

            }
        }
    }

    public boolean isRotated() {
        // Only 90 and 270 count as rotated; 0, 180 or any other value keep the unrotated layout.
        return renderHolder != null && (renderHolder.getRotation() == 90 || renderHolder.getRotation() == 270);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setRotation(int rotation) {
        if (renderHolder != null) {
            renderHolder.setRotation(rotation);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    // notifies the handler of a state change; obj carries the current state
    final void sendStateMessage(int arg1, int arg2) {
        // Message code 20; obj is read from currentState, so callers must assign the new state
        // before calling this.
        final Message msg = Message.obtain();
        msg.what = 20;
        msg.obj = currentState;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Message code 21, sent only while a player exists and a handler is set.
     */
    final void sendStatusMessage(int arg1, int arg2) {
        if (mediaPlayer != null) {
            final Message msg = Message.obtain();
            msg.what = 21;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    public void setMediaBufferingIndicator(View view) {
        if (mediaBufferingIndicator != null) {
            mediaBufferingIndicator.setVisibility(View.GONE);
        }
        mediaBufferingIndicator = view;
    }

    private void openVideo() {
        // Needs a URI and a live surface; otherwise it returns and is retried from
        // onSurfaceAvailable or prepareVideo.
        if (uri == null || renderHolder == null || renderHolder.getSurface() == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        Logger.logDebug(TAG, "mUri: " + uri);

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        // Drops any previous player but keeps targetState, so a pending start request survives.
        releasePlayer(false);
        try {
            // Clearing the cached duration makes getDuration read it again from the new player.
            duration = -1;
            bufferPercentage = 0;
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            ijkMediaPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
            ijkMediaPlayer.setOverlayFormat(AvFourCC.SDL_FCC_RV32);

            ijkMediaPlayer.setAvCodecOption("skip_loop_filter", "48");
            ijkMediaPlayer.setFrameDrop(12);
            if (userAgent != null) {
                ijkMediaPlayer.setAvFormatOption("user_agent", userAgent);
            }
            ijkMediaPlayer.setCookie(cookie);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ijkMediaPlayer.setMediaCodecEnabled(true);
            }

            mediaPlayer = ijkMediaPlayer;
            // Listeners are attached before setDataSource and prepareAsync so no callback from
            // preparation is missed.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);


            mediaPlayer.setDataSource(getContext(), uri.toString());
            mediaPlayer.setSurface(renderHolder.getSurface());
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            Canvas canvas = null;
            Surface surface = renderHolder.getSurface();
            if (surface != null) {
                // Fill canvas with black.
                canvas = surface.lockCanvas(null);
            }
            if (canvas != null) {
                canvas.drawARGB(255, 0, 0, 0);
                surface.unlockCanvasAndPost(canvas);
            }
            // Set only after prepareAsync returns; if setup throws, the state is left as
            // releasePlayer set it.
            currentState = STATE_PREPARING;
            sendStateMessage(0, 0);
        } catch (IOException | IllegalArgumentException ex) {
            Logger.logError(TAG, "Unable to open content: " + uri, ex);
            // Setup failures go through the same error listener as runtime errors; mediaPlayer may
            // already hold the new player here.
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        externalSeekCompleteListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        externalInfoListener = listener;
    }

    public void setStateWaitingSurface() {
        currentState = STATE_WAITING_SURFACE;
    }

    @Override
    public void onSurfaceAvailable(VideoRenderView holder) {

        Logger.logDebug(TAG, "surface create " + currentState);
        // Reuses the existing player only when it was kept while waiting for a surface and
        // resume() already asked to continue; every other case opens the video from scratch.
        if ((mediaPlayer != null) && (currentState == STATE_WAITING_SURFACE) && (targetState == STATE_READY_RESUME_PARENT_STATE)) {
            mediaPlayer.setSurface(holder.getSurface());
            resume();
        } else {
            openVideo();
        }
    }

    @Override
    public void onSurfaceDestroyed(VideoRenderView holder) {
        Logger.logDebug(TAG, "surface destroy " + currentState);
        // A player marked as waiting for a surface survives the surface going away; any other
        // state releases it and clears targetState.
        if (currentState != STATE_WAITING_SURFACE) {
            releasePlayer(true);
        }
    }

    @Override
    public void onSurfaceSizeChanged(VideoRenderView holder, int width, int height) {
        Logger.logDebug(TAG, "surface size changed");
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(holder.getSurface());
        }
        surfaceWidth = width;
        surfaceHeight = height;
        boolean isValidState = (targetState == STATE_PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        // Starts only when start() was requested and the surface already matches the video size,
        // applying a pending seek first.
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekWhenPrepared != 0) {
                seekTo((int) seekWhenPrepared);
            }
            start();
        }
    }

    /**
     * Parses rotateValue as an integer; null or a non-numeric value yields 0.
     */
    public int getRotate() {
        try {
            if (rotateValue != null) {
                return Integer.parseInt(rotateValue);
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, e.toString());
        }
        return 0;
    }

    private long duration;

    /**
     * Caches a positive duration; outside a playback state it resets the cache and returns -1. The
     * long is narrowed to int.
     */
    public int getDuration() {
        if (isInPlaybackState()) {

            if (duration > 0) {
                return (int) duration;
            }
            duration = mediaPlayer.getDuration();
            return (int) duration;
        }
        duration = -1;
        return (int) duration;
    }

    /**
     * Any exception from the player is turned into 0, as is any non-playback state.
     */
    public int getCurrentPosition() {
        long currentPostion = 0;
        if (isInPlaybackState()) {
            try {
                currentPostion = mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {
                return 0;
            }
            return (int) currentPostion;
        }
        return 0;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * Does nothing when no player exists; with cleartargetstate false the pending request in
     * targetState is kept.
     */
    public void releasePlayer(boolean cleartargetstate) {
        Logger.logDebug(TAG, "release: " + cleartargetstate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            sendStateMessage(0, 0);
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * false puts both states into error without touching the player; true clears any pending seek,
     * opens the video and asks for a new layout.
     */
    public void prepareVideo(boolean done) {

        Logger.logDebug(TAG, "load");

        if (!done) {
            currentState = STATE_ERROR;
            sendStateMessage(0, 0);
            targetState = STATE_ERROR;
        } else {
            seekWhenPrepared = 0;
            openVideo();
            requestLayout();
            invalidate();
        }
    }

    /**
     * targetState is set even when the player is not ready, so onSurfaceSizeChanged can start
     * playback later.
     */
    public void start() {

        Logger.logDebug(TAG, "start");

        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            sendStateMessage(0, 0);
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {

        Logger.logDebug(TAG, "pause");

        // Pauses only a player that is actually playing; otherwise only targetState changes.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
                sendStateMessage(0, 0);
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * With no surface while waiting for one, it records the request so onSurfaceAvailable resumes;
     * in the loaded state it opens the video; otherwise it only marks the state paused, without
     * messaging the handler or calling the player.
     */
    public void resume() {
        Logger.logDebug(TAG, "resume " + currentState);
        if ((renderHolder.getSurface() == null) && (currentState == STATE_WAITING_SURFACE)) {
            targetState = STATE_READY_RESUME_PARENT_STATE;
        } else if (currentState == STATE_LOADED) {
            openVideo();
        } else {
            currentState = STATE_PAUSED;
        }
    }

    /**
     * Unlike releasePlayer, this stops the player before releasing it and always clears
     * targetState.
     */
    public void stopPlayback() {

        Logger.logDebug(TAG, "stop playback");

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            sendStateMessage(0, 0);
            targetState = STATE_IDLE;
        }
    }

    public void seekTo(int msec) {
        Logger.logDebug(TAG, "seekTo");
        // A seek on a ready player clears any pending position; otherwise the position waits in
        // seekWhenPrepared.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Every state other than error, idle and preparing counts, including paused, completed and the
     * surface-waiting states.
     */
    protected boolean isInPlaybackState() {
        return (mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING);
    }

    public boolean isIdle() {
        return (currentState == STATE_IDLE);
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

}
