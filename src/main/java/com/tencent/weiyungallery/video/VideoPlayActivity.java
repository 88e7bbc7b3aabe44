/*
 * Full-screen player screen for one PhotoItem. It reads the item from the launching intent and
 * resolves a playable URL: a local file, or a video-play download requested through
 * CommandManager. That URL goes through the video proxy and then to an IjkVideoView, which also
 * receives this activity's handler. State comes back as handler messages: 20 carries a player
 * state, 21 buffering figures and 8 a once-a-second progress tick. onPlayerStateChanged turns each
 * state into UI changes, an audio focus request and start or stop calls. Taps toggle a control bar
 * that hides 3 seconds after the latest scheduleHideControls call, and volume keys and a popup
 * slider drive the music stream.
 */
package com.tencent.weiyungallery.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mobileqq.qzoneplayer.QzonePlayerBinder;
import com.tencent.mobileqq.qzoneplayer.proxy.VideoProxyManager;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadType;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.verticalSeekBar.VerticalSeekBarByView;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.DensityUtils;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.visual.ImageViewEx;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "VideoPlayActivity";

    /**
     * Duration in ms, rounded up to whole seconds by setupDuration. It stays 0 until the prepared
     * state, and updateProgress leaves the seek bar alone while it is 0.
     */
    long            durationMs      = 0;
    private PopupWindow volumePopup;
    private IjkVideoView mediaView;

    private FrameLayout videoContainer;
    ImageViewEx     videoImage;
    ImageView       largePlayButton;
    LinearLayout bottomBar;
    private ImageView playButton;
    private ImageView soundButton;
    TextView        playedLengthText;
    TextView        totalLengthText;
    SeekBar             seekBar;
    LinearLayout     stateBar;
    ImageView        stateImage;
    TextView     stateText;
    private View    volumeView      = null;
    PhotoItem             photoItem;
    AudioManager          audioManager;
    private AudioFocusListener audioFocusListener;
    /**
     * hideControlBar shows the state bar again only when this is true.
     */
    boolean               stateBarVisible = false;
    int                   retryCount      = 0;
    Animation             loadingAnimation;
    /**
     * The LoadingRunnable posted by startProgressUpdates; stopProgressUpdates resets it to null.
     */
    private Runnable progressRunnable;

    /**
     * Last nonzero position in ms seen by updateProgress. startPlayback seeks back to it, and
     * resetProgress and resetPlayerUi set it to 0.
     */
    private int savedProgress;
    private int seekCount = 0;

    public int     playMode       = 0;
    private VerticalSeekBarByView volumeSeekBar;
    private IMediaPlayer.OnInfoListener infoListener = new MediaInfoListener(this);


    /**
     * The item must be Parcelable under the key "video_item", because readIntentExtras reads it back
     * with getParcelable under that same key.
     */
    public static void launch(Activity activity, PhotoItem item){
        Intent intent = new Intent(activity,VideoPlayActivity.class);
        intent.putExtra("video_item",item);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logInfo(TAG, "onCreate");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentViewNoTitle(R.layout.activity_video_play);
        // initViews must run first, because startPlaybackSetup uses the popup, audio manager and
        // volume slider it creates.
        initViews();

        startPlaybackSetup();

    }

    public void readIntentExtras() {
        // Reads the extras written by launch; photoItem stays null if the key is absent.
        Bundle bundle = getIntent().getExtras();
        photoItem = bundle.getParcelable("video_item");
    }

    private void initViews() {
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        mediaView = (IjkVideoView) findViewById(R.id.media_view);
        videoImage = (ImageViewEx) findViewById(R.id.video_image);
        largePlayButton = (ImageView) findViewById(R.id.large_play_btn);
        bottomBar = (LinearLayout) findViewById(R.id.video_bottom_bar);
        playedLengthText = (TextView) findViewById(R.id.played_length);
        totalLengthText = (TextView) findViewById(R.id.total_length);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playButton = (ImageView) findViewById(R.id.play_btn);
        soundButton = (ImageView) findViewById(R.id.sound);
        stateBar = (LinearLayout) findViewById(R.id.state_bar);
        stateImage = (ImageView) findViewById(R.id.state_image);
        stateText = (TextView) findViewById(R.id.state_text);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator l = new LinearInterpolator();
        loadingAnimation.setInterpolator(l);

        // The volume controller is inflated without a parent and lives only inside the popup,
        // which the sound button and volume keys show.
        volumeView = getLayoutInflater().inflate(R.layout.widget_voice_controller, null);
        volumePopup = new PopupWindow(volumeView);
        volumeSeekBar = (VerticalSeekBarByView) volumeView.findViewById(R.id.voice_seekbar);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);

        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        largePlayButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener( this));
        volumeSeekBar.setOnSeekBarChangeListener(new VerticalProgressListener(this));

        mediaView.setOnInfoListener(infoListener);
    }

    private void startPlaybackSetup() {
        Intent i = getIntent();
        // With no intent the screen finishes at once, and none of the setup below runs.
        if (null == i) {
            Logger.logError(TAG, "intent is null.");
            finish();
            return;
        }

        readIntentExtras();
        QzonePlayerBinder.init(this);
        VideoProxyManager.init(this);

        // Sets the popup's size to 45 by 183 dp; its position is given later by each
        // showAtLocation call.
        volumePopup.update(0, 0, DensityUtils.dpToPx(this, 45.0F), DensityUtils.dpToPx(this, 183.0F));
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The slider counts hundredths of a volume step: a stream with 15 steps gives a max of
        // 1500, and setVolume divides by 100 when it writes the stream volume.
        volumeSeekBar.setMax(maxVolume * 100);
        setVolume(currentVolume * 100);

        // Offline, only the error bar is shown, and both the loading updates and the URL request
        // are skipped.
        if (!NetworkUtils.isNetworkAvailable(WeiyunGalleryApplication.getInstance())) {
            showError(getResources().getString(R.string.network_disconnected));
        } else {
            startProgressUpdates();
            downloadAndPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo(TAG, "onResume");
        mediaView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo(TAG, "onPause");
        pausePlayback();
        // A completed video keeps no progress; otherwise saveProgress runs, and it only logs the
        // held position.
        if (!(mediaView.isCompleted())) {
            saveProgress();
        }
        mediaView.setStateWaitingSurface();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo(TAG, "onDestroy");

        // Drops pending hide, progress-tick and toast messages and posted runnables, so none of
        // them runs after destruction.
        getHandler().removeCallbacksAndMessages(null);


        // The player is released only while the view still has a handler. Setting mediaView to
        // null then makes the null checks in this class skip every player call.
        if (mediaView != null && mediaView.getHandler() != null) {
            mediaView.getHandler().removeCallbacksAndMessages(null);
            mediaView.releasePlayer(true);
            mediaView = null;
        }

        audioManager.abandonAudioFocus(audioFocusListener);
        dismissVolumePopup();
    }

    @Override
    public void onClick(View view) {
        if (isFinishing()) {
            Logger.logDebug(TAG, "the activity is finish!");
            return;
        }
        switch (view.getId()) {
            case R.id.video_container:
                if (mediaView == null) return;
                // Taps on the video toggle the controls only while playing or paused; in any other
                // state they do nothing.
                if (!(mediaView.isPlaying() || mediaView.isPaused())) {
                    break;
                }

                if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideControlBar();
                } else {
                    showControlBar();
                }
                break;
            case R.id.sound:
                if (volumePopup != null && volumePopup.isShowing()) {
                    dismissVolumePopup();
                } else if (volumePopup != null) {
                    // Shows the popup 10 dp and 40 dp in from the bottom-right of the video, syncs
                    // the slider to the current stream volume times 100, and restarts the
                    // auto-hide timer.
                    volumePopup.showAtLocation(mediaView, Gravity.BOTTOM | Gravity.RIGHT, DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 40.0F));
                    int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeSeekBar.setProgress(curVol * 100);
                    scheduleHideControls();
                }

                break;

            case R.id.play_btn: // 播放,暂停点击事件
            case R.id.large_play_btn:
                if (mediaView == null) return;
                // Completed is checked first, so a finished video restarts through resumePlayback.
                // An idle view requests its URL again through downloadAndPlay.
                if (mediaView.isCompleted()) {
                    resumePlayback();
                } else if (mediaView.isPlaying()) {
                    pausePlayback();
                } else if (mediaView.isPaused()) {
                    resumePlayback();
                } else if (mediaView.isIdle()) {
                    downloadAndPlay();
                }
                scheduleHideControls();
                break;
            default:
                break;
        }
    }

    final void dismissVolumePopup() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
    }

    private void saveProgress() {
        if (mediaView != null) {
            // Only logs the held value; savedProgress stays in memory, and startPlayback uses it
            // from there.
            if (savedProgress != 0) {
                Logger.logInfo(TAG, "saveProgress==>" + savedProgress);
            }
        } else {
            Logger.logError(TAG, "you are trying to save 0 process ,is anything wrong?");
        }
    }

    private void readProgress() {
        Logger.logDebug(TAG, "read progress");
        Logger.logDebug(TAG, "progress read = " + savedProgress);
    }

    private void resetProgress() {
        Logger.logInfo(TAG, "resetProgeress");
        savedProgress = 0;
    }


    /**
     * 按照视频大小旋转屏幕方向
     */
    private void updateOrientation() {
        if (mediaView != null) {
            Logger.logInfo(TAG, "Rotate==>" + mediaView.getRotate());
            // Landscape is requested when the ratio test and the rotation disagree. Ratio 1.78
            // with rotation 0 gives landscape, ratio 1.78 with rotation 90 gives portrait, and
            // ratio 0.56 with rotation 270 gives landscape.
            boolean isLand = mediaView.getRatio() > 1.0;
            boolean isRotate = mediaView.getRotate() == 90 || mediaView.getRotate() == 270;
            //不需要翻转，应该为横屏
            if (isLand != isRotate) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

    }

    private void startProgressUpdates() {
        // Posts a LoadingRunnable on the activity handler; stopProgressUpdates removes it once the
        // player is prepared or an error is shown.
        progressRunnable = new LoadingRunnable(this);
        getHandler().removeCallbacks(progressRunnable);
        getHandler().post(progressRunnable);
    }

    private void stopProgressUpdates() {
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        stateBar.setVisibility(View.GONE);
    }

    private void onVideoPlaying() {
        if (mediaView != null) {
            showPlayingUi();
            // Message 8 starts the progress tick, which reposts itself each second while the video
            // plays.
            getHandler().sendEmptyMessage(8);
        }
    }

    private void showPlayIcon() {
        videoImage.setVisibility(View.GONE);
        largePlayButton.setVisibility(View.VISIBLE);
        stateBar.setVisibility(View.GONE);

        playButton.setImageResource(R.drawable.btn_detail_toolbar_play);
    }

    private void resetPlayerUi() {
        // Returns the screen to its pre-play look: cover image and large play button, zero elapsed
        // time and the known total. It also clears savedProgress, so the next start begins at 0.
        videoImage.setVisibility(View.VISIBLE);
        largePlayButton.setVisibility(View.VISIBLE);
        dismissVolumePopup();
        stateBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.btn_detail_toolbar_play);
        playedLengthText.setText("00:00");
        totalLengthText.setText(DateUtils.formatDuration(durationMs / 1000));
        savedProgress = 0;
    }

    final void showPlaybackError() {
        // Without a network the disconnected error bar is shown; with one, only a short tip
        // appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showTip("播放错误");
        } else {
            showError(getResources().getString(R.string.network_disconnected));
        }
    }

    private void updateProgress(int progressMills) {

        Logger.logDebug(TAG, "progress: " + progressMills);
        // A position of 0 leaves savedProgress unchanged, so the last real position survives.
        if (progressMills != 0) {
            savedProgress = progressMills;
        }
        // Until setupDuration has set a duration, the bar and time labels are left alone.
        if (durationMs == 0) return;

        seekBar.setProgress(progressMills);
        // Adding 500 rounds to the nearest second: 1499 ms gives 1 second, and 1500 ms gives 2.
        playedLengthText.setText(DateUtils.formatDuration((progressMills + 500) / 1000));
        totalLengthText.setText(DateUtils.formatDuration(durationMs / 1000));

    }

    /**
     * Maps player states to UI and playback steps. 0 and 5 reset the UI, and 5 also forgets the
     * position. -1 shows an error and stops, keeping the position. 2 sets up the duration, ends
     * the loading display and starts only if audio focus is granted. 3 shows the playing UI and
     * starts progress ticks. 4 shows the play icon.
     */
    public void onPlayerStateChanged(int playerState) {
        if (mediaView == null) return;
        switch (playerState) {
            case 0:

                resetPlayerUi();
                break;
            case 5:
                resetProgress();

                resetPlayerUi();

                break;
            case -1:
                showPlaybackError();
                stopPlayback(false);
                break;
            case 2:
                setupDuration();
                stopProgressUpdates();
                // 请求音频焦点
                int initResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // 1为同意获取焦点，其它为不同意
                if (initResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // 同意获取焦点，开始播放
                    startPlayback();
                } else {
                    // 不同意获取焦点，停止播放
                    showPlaybackError();
                    stopPlayback(false);
                }
                break;
            case 3: // 播放中
                onVideoPlaying();
                break;
            case 4: // 暂停
                showPlayIcon();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 3: // 隐藏播放条
                if (mediaView != null && mediaView.isPlaying()) {
                    hideControlBar();
                }
                break;
            case 5: // MediaController initialize
                initMediaPlayer();
                break;
            case 6:
                String errorMsg = (String) msg.obj;
                showError(errorMsg);
                break;

            case 7:
                String tip = getResources().getString(R.string.seek_to_last_play);
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // The tick reposts itself every 1000 ms only while playing, so a pause or
                // completion ends it until onVideoPlaying sends 8 again.
                int progressMills = mediaView.getCurrentPosition();
                updateProgress(progressMills);
                if (mediaView != null && mediaView.isPlaying()) {
                    getHandler().sendEmptyMessageDelayed(8, 1000);
                }
                break;
            case 20: // video state change
                Logger.logInfo(TAG, "STATE = " + msg.obj.toString());
                // obj must hold a boxed Integer for this cast.
                onPlayerStateChanged((int) msg.obj);
                break;
            case 21: // buffer update
                int percent = msg.arg1;
                int loadPercent = msg.arg2;

                // arg2 changes the loading text only when it lies in 0..100; arg1 always becomes
                // the seek bar's secondary progress.
                if (loadPercent >= 0 && loadPercent <= 100) {
                    stateText.setText(getResources().getString(R.string.video_is_loading) + loadPercent + "%");
                }
                seekBar.setSecondaryProgress(percent);
                break;
            default:
                break;
        }

    }


    private void showControlBar() {
        // showControlBar hides the state bar, and hideControlBar may bring it back according to
        // stateBarVisible.
        stateBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        scheduleHideControls();
    }

    private void hideControlBar() {
        dismissVolumePopup();
        bottomBar.setVisibility(View.GONE);
        if (stateBarVisible) {
            stateBar.setVisibility(View.VISIBLE);
        } else {
            stateBar.setVisibility(View.GONE);
        }

    }

    private void setupDuration() {
        // Rounds up to whole seconds: 61234 ms gives ceil(61.234) = 62, so durationMs becomes
        // 62000, which sets the seek bar max, fills the secondary progress and feeds the total
        // label.
        durationMs = (long) Math.ceil((double) mediaView.getDuration() / 1000) * 1000;
        seekBar.setMax((int) durationMs);
        seekBar.setSecondaryProgress((int) durationMs);
        playedLengthText.setText("00:00");
        totalLengthText.setText(DateUtils.formatDuration(durationMs / 1000));
    }


    /**
     * 通过下载提供的URL后播放视频
     */
    private void downloadAndPlay() {
        // A local video plays its own file.
        if (photoItem != null && photoItem.isLocal()) {
            // initMediaPlayer prefers extra over subtitle, so copying videoUrl into extra makes
            // the local path the one that plays.
            photoItem.extra = photoItem.videoUrl;
            initMediaPlayer();
            return;
        }
        if (photoItem == null || TextUtils.isEmpty(photoItem.getFileId())) {
            showPlaybackError();
            return;
        }
        String fileId = photoItem.getFileId();
        // A remote item needs a file id. The request asks for a video-play download of this single
        // file, with a PlayUrlCallback holding this activity and the id.
        WeiyunFile file = WeiyunFile.createDownloadFile(photoItem.fileName,
                photoItem.dirKey, fileId, photoItem.sha, photoItem.fileSize);
            CommandManager.getInstance()
                    .postDownloadShareAlbumFiles(new WeiyunFile[]{file,},
                            DownloadType.FILE_VIDEO_PLAY.ordinal(),
                            new PlayUrlCallback(this,fileId));

    }

    private void initMediaPlayer() {
        Logger.logInfo(TAG, "mediainit");
        String videoRealUrl;
        // extra wins when set; otherwise subtitle is used.
        if (TextUtils.isEmpty(photoItem.extra)) {
            videoRealUrl = photoItem.subtitle;
        } else {
            videoRealUrl = photoItem.extra;
        }
        // The view is given this proxy URL rather than videoRealUrl; the cookie is built from two
        // item fields joined by '='.
        String proxyUrl = VideoProxyManager.getInstance().getProxyUrl(videoRealUrl, String.valueOf(1));
        String cookie = photoItem.storagePath + "=" + photoItem.thumbnailPath;
        if(mediaView == null){
            Logger.logError(TAG,"MediaView is null");
            return;
        }


        if (TextUtils.isEmpty(videoRealUrl)) {
            Logger.logError(TAG, "mplay url is null");
            return;
        }
        Logger.logDebug(TAG, "proxy Url: " + proxyUrl);
        Logger.logDebug(TAG, "Url: " + videoRealUrl);
        mediaView.setVideoURI(Uri.parse(proxyUrl));
        mediaView.setCookie(cookie);
        loadMedia(false);


        // The view receives the activity handler only after prepareVideo has been requested.
        mediaView.setHandler(getHandler());
    }

    private void showError(String msg) {
        stopProgressUpdates();
        dismissVolumePopup();
        videoImage.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        largePlayButton.setVisibility(View.GONE);
        // The bar is hidden while its icon and text change. clearAnimation stops the loading spin,
        // and then the bar is shown again with the warning icon.
        stateBar.setVisibility(View.INVISIBLE);
        stateImage.clearAnimation();
        stateImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_warning));
        stateText.setText(msg);
        stateBar.setVisibility(View.VISIBLE);
    }

    private void showPlayingUi() {
        videoImage.setVisibility(View.GONE);
        largePlayButton.setVisibility(View.GONE);

        playButton.setImageResource(R.drawable.btn_detail_toolbar_pause);

    }

    private void startPlayback() {
        if (mediaView != null) {

            // Orientation follows the prepared video's ratio and rotation. A nonzero savedProgress
            // is sought to after start, and message 7 shows the resume toast 2 seconds later.
            updateOrientation();
            setKeepScreenOn(true);
            readProgress();
            Logger.logInfo(TAG, "mediastart in process = " + savedProgress);
            mediaView.start();
            if (savedProgress != 0) {
                mediaView.seekTo(savedProgress);
                getHandler().sendEmptyMessageDelayed(7, 2000);
            }
        }
    }

    private void resumePlayback(){
        Logger.logInfo(TAG, "mediaContinue");
        setKeepScreenOn(true);
        if (mediaView != null) {
            mediaView.start();
        }
    }

    final void pausePlayback() {
        Logger.logInfo(TAG, "mediaPause");
        // Clearing keep-screen-on lets the screen sleep while paused; onPause and the play buttons
        // both come here.
        setKeepScreenOn(false);
        if (mediaView != null) {
            Logger.logInfo(TAG, "mVideoView.pause();");
            mediaView.pause();
        }
    }

    private void loadMedia(boolean playNow) {
        Logger.logInfo(TAG, "mediaLoad");

        if (mediaView != null) {
            // The playNow argument is not read; prepareVideo always receives true.
            mediaView.prepareVideo(true);

        }
    }

    private void stopPlayback(boolean toClearProgress) {
        if (mediaView != null) {
            Logger.logInfo(TAG, "mediaStop");
            setKeepScreenOn(false);
            // toClearProgress chooses between forgetting and keeping the position. Both calls in
            // this class pass false, so savedProgress survives an error stop.
            if (toClearProgress) {
                resetProgress();
            } else {
                saveProgress();
            }

            mediaView.stopPlayback();
        }
    }

    private void setKeepScreenOn(boolean open) {
        // Window flags are left untouched once ActivityUtils reports the activity as no longer
        // alive.
        if (!ActivityUtils.isActivityAlive(this))
            return;
        if (open) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    void scheduleHideControls() {
        // Removing message 3 first restarts the 3-second timer instead of stacking hides, so the
        // bar stays up for 3 s after the latest interaction.
        getHandler().removeMessages(3);
        getHandler().sendEmptyMessageDelayed(3, 3000);
    }


    void seekTo(final int msec) {
        if (mediaView != null) {
            mediaView.seekTo(msec);
            if (mediaView.isPlaying()) {
                mediaView.start();
            }
            // Counts seeks made while a media view exists.
            seekCount++;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Volume keys are taken over only while playing or paused. The controls and popup
                // appear, and the stream moves one step: from 7 to 8 is passed as 800. In other
                // states the key goes to the default handling.
                boolean maybePlaying = mediaView.isPlaying() || mediaView.isPaused();
                if (volumePopup == null || !maybePlaying) {
                    break;
                }
                showControlBar();
                volumePopup.showAtLocation(mediaView, Gravity.BOTTOM | Gravity.RIGHT, DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 40.0F));
                setVolume((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1) * 100);
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                boolean maybePlaying = mediaView.isPlaying() || mediaView.isPaused();
                if (volumePopup == null || !maybePlaying) {
                    break;
                }
                showControlBar();
                volumePopup.showAtLocation(mediaView, Gravity.BOTTOM | Gravity.RIGHT, DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 40.0F));
                setVolume((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1) * 100);
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    void setVolume(int vol) {
        // vol counts hundredths of a step. The slider is clamped to 0..max, while the stream is
        // set to vol / 100, so 750 sets step 7.
        int maxVol = (int) volumeSeekBar.getMax();
        if (vol >= maxVol) {
            volumeSeekBar.setProgress(maxVol);
        } else if (vol <= 0) {
            volumeSeekBar.setProgress(0.0F);
        } else {
            volumeSeekBar.setProgress(vol);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol / 100, 0);
        // With whole steps (multiples of 100), only step 0 is at most 50, so the sound-off icon
        // marks a stream at step 0.
        if (vol <= 50) {
            soundButton.setImageResource(R.drawable.btn_video_full_screen_soundoff);
        } else {
            soundButton.setImageResource(R.drawable.btn_video_full_screen_sound);
        }
    }

}
