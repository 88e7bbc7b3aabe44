/*
 * Full-screen pager for browsing a list of photo items, with a title bar, an optional bottom
 * operation bar and an optional comment bar. The static start methods put the item list into the
 * application object cache under key 2 and pass the index, option and animation helper as intent
 * extras. onCreate reads them back and finishes at once when the list is missing or empty. Each
 * page change repeats the same per-item steps: update the bars and title, fetch the photo through
 * the presenter unless in view-only mode 233, and post a download-status message. Background
 * results come back through the activity handler and are dispatched by message code in
 * onHandleMessage.
 */
package com.tencent.weiyungallery.modules.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.download.DownloadListener;
import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyun.utils.WeiyunUtils;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.modules.detail.preview.ImagePreviewFragment;
import com.tencent.weiyungallery.modules.openin.FileIntent;
import com.tencent.weiyungallery.modules.share.ShareFragmentFactory;
import com.tencent.weiyungallery.modules.share.ShareFragment;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.ui.view.SmoothImageView;
import com.tencent.weiyungallery.ui.view.TitleBar;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.bottombar.BaseCloudFragment;
import com.tencent.weiyungallery.ui.widget.bottombar.CloudPhotoFragment;
import com.tencent.weiyungallery.ui.widget.bottombar.CommentListener;
import com.tencent.weiyungallery.ui.widget.bottombar.ItemActionListener;
import com.tencent.weiyungallery.ui.widget.bottombar.LikeCommentFragment;
import com.tencent.weiyungallery.ui.widget.bottombar.SinglePhotoOperationFragment;
import com.tencent.weiyungallery.ui.widget.viewpager.ImageViewTouchViewPager;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.DensityUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePreviewActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, ILocalAlbumData, ItemActionListener, CommentListener {

    /**
     * Read from the application object cache under key 7 in initViews.
     */
    public Drawable shareIcon;
    /**
     * Replaced in initIntentData by the list the start methods stored in the object cache under
     * key 2.
     */
    public ArrayList<PhotoItem> photoItems = new ArrayList<>();
    /**
     * Position of the page on screen, updated in onPageSelected. Most per-item methods read
     * photoItems at this index.
     */
    int currentIndex;
    /**
     * File id to value map of downloads tracked for progress display. Every access here
     * synchronizes on the map itself, because onStart also starts a separate thread with this
     * activity.
     */
    final HashMap<String, Long> downloadingFiles = new HashMap<String, Long>();
    /**
     * Start page, compared in onClickBack to decide whether the animated exit applies.
     */
    public int initialIndex;
    public boolean showControls = true;
    public boolean barVisible = true;
    public boolean darkBackground = false;
    /**
     * Set when the start item is neither photo nor video. onKeyDown handles Back only while this
     * is true, then clears it.
     */
    public boolean backAnimationPending = false;
    public boolean showEnterAnimation = false;
    private static int halfScreenWidth = 0;
    private static int halfScreenHeight = 0;
    private ImageViewTouchViewPager viewPager;
    private ImagePreviewPagerAdapter pagerAdapter;
    private LikeCommentFragment commentFragment;
    private BaseCloudFragment bottomFragment;
    private ImagePreviewOption previewOption;

    /**
     * 233 is view-only, 234 is comment mode, 235 is share mode, as the is...Mode methods test.
     * Other values get no bottom or comment bar.
     */
    private int operationMode;
    private DownloadListener downloadListener;
    /**
     * Used as the positive and negative button ids of the delete-comment dialog and compared in
     * onDialogResult.
     */
    private final int confirmResultCode = 100;
    private final int cancelResultCode = 200;
    /**
     * Keys under which deleteComment stores the item and comment id in the dialog arguments.
     */
    private final String feedIdKey = "feedid";
    private final String dirKey = "dirkey";
    private final String commentIdKey = "commentId";
    private ShareFragment shareFragment;
    private ConfirmDialog deleteDialog;
    private TitleBar titleBar;
    private TextView titleText2;
    private TextView rightButton2;
    ImagePreviewPresenter photoAdapter;
    CommentInputView commentInput;
    PreviewAnimationHelper animationHelper;
    /**
     * Feed ids of items changed through the comment handlers, returned to the caller with result
     * code 333. Duplicates are kept.
     */
    public ArrayList<String> commentChangedFiles = new ArrayList<String>();
    public boolean needsRefresh = false;


    /**
     * The caller's option object gets operationMode written into it before it is parcelled.
     * show_ani is not set, so onClickBack always uses the plain exit for previews started here.
     */
    public static void startWithOption(Activity activity, int currentItem, ArrayList<PhotoItem> photoItems,
                                       int operationMode, View transitionImage, ImagePreviewOption previewOption) {
        Intent intent = new Intent();

        PreviewAnimationHelper previewAnimationHelper = new PreviewAnimationHelper(transitionImage, activity);
        intent.putExtra("cur_item", currentItem);
        WeiyunGalleryApplication.getInstance().getObjectCache().put(2, photoItems);
        previewOption.operationMode = operationMode;
        intent.putExtra("option", previewOption);
        intent.setClass(activity, ImagePreviewActivity.class);
        previewAnimationHelper.setVisible(true);
        intent.putExtra("animation_helper", previewAnimationHelper);
        activity.startActivityForResult(intent, 1004);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }


    public static void startWithAnimation(Activity activity, int currentItem, ArrayList<PhotoItem> photoItems,
                                          int operationMode, View transitionImage) {
        Intent intent = new Intent();

        PreviewAnimationHelper previewAnimationHelper = new PreviewAnimationHelper(transitionImage, activity);
        // The later put of animation_helper replaces this one, so the extra carries
        // previewAnimationHelper.
        intent.putExtra("animation_helper", new PreviewAnimationHelper(transitionImage, activity));
        intent.putExtra("cur_item", currentItem);
        WeiyunGalleryApplication.getInstance().getObjectCache().put(2, photoItems);
        ImagePreviewOption previewOption = new ImagePreviewOption();
        previewOption.operationMode = operationMode;
        intent.putExtra("option", previewOption);
        // Enables the animated exit in onClickBack when the user backs out from the start page.
        intent.putExtra("show_ani", true);
        intent.putExtra("animation_helper", previewAnimationHelper);
        intent.setClass(activity, ImagePreviewActivity.class);
        activity.startActivityForResult(intent, 1004);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Sends no option extra, so initIntentData builds a default option with operationMode 0. That
     * mode matches no branch of initBottomFragment, so no bottom or comment bar is added.
     */
    public static void startSingle(Activity activity, PhotoItem photoItem, int localAndCloud) {
        Intent intent = new Intent();
        intent.setClass(activity, ImagePreviewActivity.class);
        intent.putExtra("cur_item", 0);
        ArrayList<PhotoItem> items = new ArrayList<>();
        items.add(photoItem);
        WeiyunGalleryApplication.getInstance().getObjectCache().put(2, items);
        intent.putExtra("mType", localAndCloud);
        intent.putExtra("show_ani", false);
        activity.startActivityForResult(intent, 1004);

    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_image_preview);
        // Title bar views are looked up before initIntentData, which may already finish the
        // activity.
        findTitleBarViews();
        initIntentData();
        // finish only schedules closing, so this check keeps initViews from calling photoItems.get
        // on a missing or empty list.
        if (isFinishing()) {
            return;
        }
        initBottomFragment();
        initViews();
    }

    private void findTitleBarViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleText2 = (TextView) findViewById(R.id.title_text);
        rightButton2 = (TextView) findViewById(R.id.title_btn_right);

    }

    private void initIntentData() {
        initialIndex = getIntent().getIntExtra("cur_item", 0);
        currentIndex = initialIndex;
        // Unchecked cast of the list the start methods put into the cache under key 2.
        photoItems = (ArrayList<PhotoItem>) WeiyunGalleryApplication.getInstance().getObjectCache().get(2);

        if (photoItems == null || photoItems.isEmpty()) {
            finish();
            // onCreate stops after this return, so initBottomFragment and initViews do not run.
            return;
        }

        // The presenter gets the activity handler, so its results arrive as messages in
        // onHandleMessage.
        photoAdapter = new ImagePreviewPresenter(getHandler(), photoItems);

        showEnterAnimation = getIntent().getBooleanExtra("show_ani", false);
        animationHelper = getIntent().getParcelableExtra("animation_helper");
        previewOption = getIntent().getParcelableExtra("option");
        // Previews started with startSingle carry no option, and a new one has bottomBarEnabled
        // true and operationMode 0.
        if (previewOption == null) {
            previewOption = new ImagePreviewOption();
        }
        operationMode = previewOption.operationMode;

        // Only the start item is checked. For a mood (4) or motion album (5) item this arms the
        // Back handling in onKeyDown.
        if (!isPhotoOrVideo(currentIndex)) {
            backAnimationPending = true;
        }

    }

    /**
     * Mode 233 adds a SinglePhotoOperationFragment that reports to notifyDataChanged. Mode 234 or
     * 235 adds a CloudPhotoFragment, with true for 234 and false for 235, plus a
     * LikeCommentFragment. Any other mode leaves both fields null, which the later null checks
     * allow for.
     */
    private void initBottomFragment() {
        if (previewOption.bottomBarEnabled) {
            if (operationMode == 233) {
                bottomFragment = SinglePhotoOperationFragment.newInstance((Bundle) null);
                ((SinglePhotoOperationFragment) bottomFragment).setAlbumData(this);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_operation, bottomFragment)
                        .commit();
            }

            else if (operationMode == 234 || operationMode == 235) {
                bottomFragment = CloudPhotoFragment.newInstance(operationMode != 235);
                ((CloudPhotoFragment) bottomFragment).setListener(this);
                commentFragment = LikeCommentFragment.newInstance();
                commentFragment.setListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_operation, bottomFragment)
                        .add(R.id.fragment_comment, commentFragment)
                        .commit();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // View-only mode never tracks downloads, so no listener is registered.
        if (operationMode != 233) {
            // The listener is created once and re-registered on each start, so onStop can remove
            // the same instance.
            if (downloadListener == null) {
                downloadListener = new ImagePreviewDownloadListener(this);
            }
            AccountManager.getInstance().getDownloadManager().addListener(downloadListener);
            final PhotoItem photoItem = photoItems.get(currentIndex);
            // The current item's dirKey as hex text. A null item or null dirKey gives an empty
            // string, and then no loader thread starts.
            String dkey = (photoItem != null && photoItem.dirKey != null) ? WeiyunUtils.toHexString(photoItem.dirKey) : "";
            if (!TextUtils.isEmpty(dkey)) {
                new Thread(new PendingDownloadsLoader(this, dkey)).start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters the listener and empties the tracked set, so after a restart tracking begins
        // from an empty map.
        if (operationMode != 233) {
            if (downloadListener != null) {
                AccountManager.getInstance().getDownloadManager().removeListener(downloadListener);
                synchronized (downloadingFiles) {
                    downloadingFiles.clear();
                }
            }
        }
    }

    /**
     * Forwards progress only when the event is for the file on screen and that file is tracked.
     * State 4 or 5 counts as finished, and state 4 also means 100 percent.
     */
    void onDownloadProgress(DownloadStatus progress) {
        if (isFinishing()) {
            return;
        }
        PhotoItem photoItem = photoItems.get(currentIndex);
        if (photoItem == null) {
            return;
        }
        boolean complete = progress.state == 5
                || progress.state == 4;

        boolean visible;
        synchronized (downloadingFiles) {
            // Visibility is read before the finished entry is removed, so the last event of a
            // tracked download still gets through.
            visible = downloadingFiles.containsKey(photoItem.getFileId());
            if (complete) {
                downloadingFiles.remove(progress.fileId);
            }
        }
        if (!visible || !TextUtils.equals(progress.fileId, photoItem.getFileId())) {
            return;
        }
        // 计算进度
        int percent;
        if (progress.state == 4) {
            percent = 100;
        } else {
            // For example, 300 of 1200 bytes gives 300*100/1200 = 25. A total size of 0 gives 0
            // instead of a division by zero.
            percent = progress.totalSize == 0 ? 0 : (int) ((float) progress.downloadedSize * 100.0 / (float) progress.totalSize);
        }
        // 通知更新进度条
        Message.obtain(getHandler(), 10, complete ? 8 : 0, percent, progress.fileId)
                .sendToTarget();
        // 如果图片下载完成，通知重新加载图片
        if (progress.state == 4 && photoItem.mediaKind == 1) {
            // A finished photo (mediaKind 1) is reloaded from the cached file, found through its
            // lowercase hex sha.
            new LoadCachedFileTask(this, photoItem.getFileId(), WeiyunUtils.toHexString(photoItem.sha).toLowerCase())
                    .execute();
        }

    }

    /**
     * Posts the initial progress-bar state for a newly shown item: 0 (shown) if its file is
     * tracked, 8 otherwise, with progress 0.
     */
    private void sendDownloadStatus(PhotoItem photoItem) {
        if (operationMode == 233) {
            return;
        }
        if (photoItem == null) {
            return;
        }
        boolean visible;
        synchronized (downloadingFiles) {
            visible = downloadingFiles.containsKey(photoItem.getFileId());
        }

        // Drops queued progress messages so that a stale one for the previous page is not applied
        // after the page changes.
        getHandler().removeMessages(10);
        Message.obtain(getHandler(), 10, visible ? 0 : 8, 0, photoItem.getFileId())
                .sendToTarget();

    }

    /**
     * The whole list is re-sent on each call with result code 333. A later setResult, such as 100
     * in onItemLiked, overwrites it.
     */
    private void recordCommentChange(String fid) {
        commentChangedFiles.add(fid);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("comment_change_file", commentChangedFiles);
        setResult(333, intent);
    }

    /**
     * Back is consumed here and other keys get the default handling. Back only acts when
     * backAnimationPending is set, and then only once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backAnimationPending) {
                if (getCurrentFragment() instanceof ImagePreviewFragment
                        && ((ImagePreviewFragment) getCurrentFragment()).loading) {
                    Logger.logInfo("fyback", " back animation ");
                    exitActivity();
                }
                onClickBack(null);
                backAnimationPending = false;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * A local item is titled by its formatted creation time and a cloud item by its file name. An
     * empty result falls back to the type label, so a mood item with no name gets the mood label.
     */
    private void setupTitleBar() {
        PhotoItem photoItem = photoItems.get(currentIndex);
        String title = "";
        if (photoItem.isLocal()) {
            title = DateUtils.DateType.formatDate(photoItem.createTime);
        } else {
            title = photoItem.fileName;
        }

        title = !TextUtils.isEmpty(title) ? title : getTypeLabel(currentIndex);

        titleBar.setTitleText(title);
        // The share listener is bound to this page's item, so it is rebuilt on every page change.
        titleBar.setLeftBtnClickListener(new BackClickListener(this));

        // 设置右侧分享按钮
        titleBar.setRightButton(R.drawable.ic_share_to_app, new ShareClickListener(this, photoItem));
    }

    // 分享微云mv
    void shareMv(MvItem mvitem) {
        shareFragment = ShareFragmentFactory.fromMvItem(mvitem);
        shareFragment.show(getSupportFragmentManager(), "share");
    }

    // 分享本地文件
    void shareLocalFile(PhotoItem photoItem) {
        // A local item's file is where the local loaders put it, a cloud item's the cached copy
        // in uploadId. Nothing is shared unless that file exists.
        String path = !photoItem.isLocal() ? photoItem.uploadId : photoItem.mediaKind == 2 ? photoItem.videoUrl : photoItem.thumbUrl;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // Only photos (1) and videos (2) are shared, so any other kind does nothing even when
            // the file exists.
            if (photoItem.mediaKind == 1) {
                FileIntent.shareImageToApp(this, path);
            } else if (photoItem.mediaKind == 2) {
                FileIntent.shareVideoToApp(this, path);
            }
        } else {
            Logger.logError(logTag, "share file not exist !");
        }
    }

    /**
     * With changeBg set, showing the bars also makes the background white and hiding them makes it
     * black.
     */
    public void setBarVisible(boolean visible, boolean changeBg) {
        barVisible = visible;

        updateBarVisibility(changeBg);
    }

    private void updateBarVisibility(boolean bgChanged) {

        // Skips the fragment transaction once the activity is no longer alive.
        if (ActivityUtils.isActivityAlive(this)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (barVisible) {
                titleBar.setVisibility(View.VISIBLE);
                if (bottomFragment != null) {
                    transaction.show(bottomFragment);
                }
                if (commentFragment != null) {
                    transaction.show(commentFragment);
                }

                if (bgChanged) {
                    // 显示菜单bar后设置背景为白色
                    setBackgroundDark(false);
                }

            } else {
                titleBar.setVisibility(View.GONE);
                // The bottom bar is hidden only if it is not hidden already, while the comment bar
                // is hidden unconditionally.
                if (bottomFragment != null && !bottomFragment.isHidden()) {
                    transaction.hide(bottomFragment);
                }
                if (commentFragment != null) {
                    transaction.hide(commentFragment);
                }
                if (bgChanged) {
                    // 隐藏菜单bar后设置背景为黑色
                    setBackgroundDark(true);
                }

            }
            transaction.commit();
        }
    }

    /**
     * Light means white and otherwise transparent. Unlike setBackgroundDark, this leaves
     * darkBackground unchanged.
     */
    public void setBackgroundLight(boolean bgLight) {
        View container = findViewById(R.id.image_preview);
        if (container != null) {
            container.setBackgroundColor(getResources().getColor(bgLight ? R.color.white : R.color.transparent));
        }
    }

    public void setBackgroundDark(boolean isBgDark) {
        View container = findViewById(R.id.image_preview);
        if (container != null) {
            container.setBackgroundColor(getResources().getColor(isBgDark ? R.color.black : R.color.white));
            // darkBackground changes only when the container exists. onPageSelected passes it to
            // setOriginImageVisible.
            darkBackground = isBgDark;
        }
    }

    /**
     * Returns the SmoothImageView of the current page, or null when the page is not an
     * ImagePreviewFragment.
     */
    public SmoothImageView getCurrentPhotoView() {
        if (pagerAdapter != null) {
            BaseFragment objectAtPosition = (BaseFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);
            if (objectAtPosition != null && objectAtPosition instanceof ImagePreviewFragment) {
                SmoothImageView photoView = (SmoothImageView) ((ImagePreviewFragment) objectAtPosition).getView()
                        .findViewById(R.id.imageView);
                return photoView;
            }
        }
        return null;
    }

    /**
     * Looks the page up by a tag of the form android:switcher:<pager id>:<index>, for example
     * android:switcher:5:3 for pager id 5 at index 3. Returns null when no fragment carries that
     * tag.
     */
    public BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), currentIndex));
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Sets up the pager and then runs the same per-item steps as onPageSelected directly for the
     * start item.
     */
    private void initViews() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Half the display size in pixels, kept in static fields.
        halfScreenWidth = displayMetrics.widthPixels / 2;
        halfScreenHeight = displayMetrics.heightPixels / 2;
        viewPager = (ImageViewTouchViewPager) findViewById(R.id.view_pager);
        int margin = DensityUtils.dpToPx(this, 5.0F);
        viewPager.setPageMargin(margin);

        pagerAdapter = new ImagePreviewPagerAdapter(this, getSupportFragmentManager());
        // The listener is attached before the adapter and the start index are set.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        commentInput = (CommentInputView) findViewById(R.id.comment_input_view);
        shareIcon = (Drawable) WeiyunGalleryApplication.getInstance().getObjectCache().get(7);
        PhotoItem currentPhoto = photoItems.get(currentIndex);

        updateOperationBars(currentPhoto);
        setupTitleBar();
        // And fetch the photo (may be from locall cache or remote of needed)
        if (!isViewOnlyMode()) {
            photoAdapter.fetchPhoto(currentPhoto);
        }

        sendDownloadStatus(currentPhoto);

        // A mood or motion-album start item gets a white background.
        if (!isPhotoOrVideo(currentIndex)) {
            setBackgroundLight(true);
        }
    }

    /**
     * The animated exit is used only on the start page, for a photo or video with a thumbnail,
     * entered with show_ani. Every other case fades out.
     */
    public void onClickBack(View view) {
        if (currentIndex == initialIndex && !TextUtils.isEmpty(photoItems.get(currentIndex).thumbUrl)
                && showEnterAnimation && isPhotoOrVideo(currentIndex)) {
            handleBackWithAnimation();
            return;
        }
        exitActivity();
    }

    public void onClickOk(View view) {
        exitActivity();
    }

    public void exitActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Shows the play button again, hides the bars without touching the background, and clears the
     * background to transparent. It then starts the photo view's exit animation, whose transform
     * callbacks go to ImagePreviewPageListener.
     */
    private void handleBackWithAnimation() {
        if (!isPhotoOrVideo(currentIndex) && getCurrentPhotoView() == null) {
            exitActivity();
            return;
        }
        BaseFragment currentFragment = getCurrentFragment();
        ImagePreviewFragment previewFragment = null;
        if (currentFragment instanceof ImagePreviewFragment) {
            previewFragment = (ImagePreviewFragment) currentFragment;
        }
        if (previewFragment != null) {
            previewFragment.setPlayButtonVisible(previewFragment.getView(), true);
        }
        setBarVisible(false, false);
        setBackgroundLight(false);
        getCurrentPhotoView().startExitAnimation();
        getCurrentPhotoView().setOnTransformListener(
                new ImagePreviewPageListener(this, (ImagePreviewFragment) getCurrentFragment(), getCurrentPhotoView()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * currentIndex is set before the bars and title are updated, because setupTitleBar reads it.
     */
    @Override
    public void onPageSelected(int position) {

        if (photoItems == null || photoItems.isEmpty()) {
            Logger.logError(logTag, "photoItem list is null , finish ! !");
            finish();
            return;
        }
        PhotoItem currentPhoto = photoItems.get(position);
        currentIndex = position;
        PhotoItem photoForOperation = photoItems.get(currentIndex);
        updateOperationBars(photoForOperation);
        setupTitleBar();
        if (!isViewOnlyMode()) {
            photoAdapter.fetchPhoto(currentPhoto);
        }

        sendDownloadStatus(currentPhoto);
        if (!isViewOnlyMode()) {
            // Photos and videos outside view-only mode have their original-image button shown or
            // hidden according to darkBackground.
            if (isPhotoOrVideo(position)) {
                if (pagerAdapter.getCurrentView() instanceof ImagePreviewFragment) {
                    // 判断是否存在查看原图按钮
                    ImagePreviewFragment fragment = (ImagePreviewFragment) getCurrentFragment();
                    if (fragment != null) {
                        fragment.setOriginImageVisible(darkBackground);
                    } else {
                        Logger.logInfo("fyfragment", "null fragment");
                    }
                } else {
                    Logger.logInfo("fyfragment", "not image fragment");
                }
            }
        }

    }

    private void updateBottomFragment(PhotoItem photoItem) {
        if (bottomFragment != null) {
            bottomFragment.setItem(photoItem);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passes the item to whichever of the bottom and comment bars were created.
     */
    private void updateOperationBars(PhotoItem photoItem) {
        updateBottomFragment(photoItem);
        if (commentFragment != null) {
            commentFragment.setItem(photoItem);
        }
    }

    /**
     * Callback from the view-only bottom bar. DELETE sets its result code and closes the preview,
     * CHANGE only sets the result, and any other action just refreshes the pager.
     */
    @Override
    public void notifyDataChanged(ILocalAlbumData.Action action, List<PhotoItem> photoItemList) {
        refreshPhotoAdapter();
        if (action == ILocalAlbumData.Action.DELETE) {
            setResult(action.getResultCode());
            finish();
        } else if (action == ILocalAlbumData.Action.CHANGE) {
            setResult(action.getResultCode());
        }

    }

    public void refreshPhotoAdapter() {
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onInfoChanged(String gid, long pid) {

    }

    @Override
    public void onDownloadUpdate(String fileId, long totalSize, DownloadStatus progress) {

    }

    /**
     * Messages that arrive after the activity is no longer alive are dropped.
     */
    @Override
    protected void onHandleMessage(Message msg) {

        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        switch (msg.what) {
            // Error path: clears the loading state and shows obj as a toast.
            case -100:
                dismissLoading();
                CustomToast.showToast(this, (String) msg.obj);
                break;

            case 6:
                updateOperationBars((PhotoItem) msg.obj);
                break;

            // Posted by onDownloadProgress and sendDownloadStatus. It is applied only when the
            // current page is an ImagePreviewFragment, passing the shown-or-gone value, the file
            // id and the percent.
            case 10:
                if (getCurrentFragment() instanceof ImagePreviewFragment) {
                    ImagePreviewFragment fragment = ((ImagePreviewFragment) getCurrentFragment());
                    Logger.logInfo("fyposi", "image fragment : " + fragment.getPosition());
                    if (fragment != null) {
                        Logger.logInfo("fyfragment", "visible : " + msg.arg1 + " fileid : " + ((String) msg.obj)
                                + "  progress : " + msg.arg2);
                        fragment.updateProgress(msg.arg1, (String) msg.obj, msg.arg2);
                    } else {
                        Logger.logInfo("fyfragment", "fragemnt null download");
                    }
                }

                break;
            // Cases 7 and 8 both re-fetch the item and record its feed id for the result list.
            case 7:
                final PhotoItem photoItem = (PhotoItem) msg.obj;
                photoAdapter.fetchPhoto(photoItem);
                recordCommentChange(photoItem.feedId);
                break;

            case 8:
                final PhotoItem likeItem = (PhotoItem) msg.obj;
                photoAdapter.fetchPhoto(likeItem);
                recordCommentChange(likeItem.feedId);
                break;

            // Clears the loading state, refreshes the bars with the item and records its feed id.
            case 11:
                // 刷新当前界面
                dismissLoading();
                final PhotoItem item = (PhotoItem) msg.obj;
                if (item != null) {
                    updateOperationBars(item);
                }
                recordCommentChange(item.feedId);

                break;
            // Shows obj's text after a fixed prefix.
            case 9:
                CustomToast.showToast(this, "评论失败 ： " + msg.obj.toString());
                break;

            case 12:
                final PhotoItem p = (PhotoItem) msg.obj;
                updateOperationBars(p);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the item back through the object cache under key 14 and returns result 100 before
     * closing.
     */
    @Override
    public void onItemLiked(PhotoItem item) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        setResult(100);
        WeiyunGalleryApplication.getInstance().getObjectCache().put(14, item);
        finish();
    }

    /**
     * Opens the comment input. setOnEditorActionListener replaces any earlier listener, so the
     * reply goes to this photo.
     */
    @Override
    public void onPhotoViewClick(View view, PhotoItem photoItem) {
        commentInput.showInput();
        // 添加键盘监听
        commentInput.getEdittext().setOnEditorActionListener(new PhotoReplyEditorListener(this, photoItem));
    }

    @Override
    public void onItemUpdated(PhotoItem item) {

        photoAdapter.fetchPhoto(item);
    }

    public boolean isCommentMode() {
        return operationMode == 234;
    }

    public boolean isShareMode() {
        return operationMode == 235;
    }

    public boolean isViewOnlyMode() {
        return operationMode == 233;
    }

    /**
     * A comment written by the current user (author uid equals the app guid) opens the delete
     * confirmation. Anyone else's comment opens a reply input whose hint names the author.
     */
    @Override
    public void onCommentClick(View v, Comment comment) {

        if (comment.author.uid.equals(WeiyunGalleryApplication.getInstance().getGuid())) {

            deleteComment(photoItems.get(currentIndex), comment.commentId);
        } else {
            commentInput.getEdittext().setHint("回复 " + comment.author.nickName + " : ");
            commentInput.showInput();
            // 添加键盘监听
            commentInput.getEdittext().setOnEditorActionListener(new CommentReplyEditorListener(this, comment));
        }
    }

    /**
     * The comment id and item are stored in the dialog's own arguments, and onDialogResult reads
     * them back from the bundle it receives. The confirm and cancel buttons use ids 100 and 200.
     */
    private void deleteComment(final PhotoItem photoItem, final String commentId) {

        DialogBuilder builder = new DialogBuilder().setMessage("将删除该条评论").setNegaBtnId(cancelResultCode)
                .setPosBtnId(confirmResultCode);
        deleteDialog = builder.build();
        Bundle b = deleteDialog.getArguments();
        b.putString(commentIdKey, commentId);
        b.putParcelable(feedIdKey, photoItem);
        deleteDialog.setArguments(b);
        deleteDialog.show(getSupportFragmentManager(), "deleteComment");
    }

    public int getItemType(int position) {
        return photoItems.get(position).mediaKind;
    }

    /**
     * Maps kinds 1, 2, 4 and 5 to the photo, video, mood and motion-album labels. Any other kind
     * gives an empty string.
     */
    public String getTypeLabel(int position) {
        String title = "";
        switch (getItemType(position)) {
            case 1:
                title = "照片";
                break;
            case 2:
                title = "视频";
                break;
            case 4:
                title = "心情";
                break;
            case 5:
                title = "动感影集";
                break;
        }
        return title;
    }

    /**
     * Kinds 1 and 2 get the image paths: exit animation, original-image button and download
     * reload.
     */
    public boolean isPhotoOrVideo(int position) {
        return (getItemType(position) == 2 || getItemType(position) == 1);
    }

    public boolean isMotionAlbum(int position) {
        return getItemType(position) == 5;

    }

    public boolean isMoodType(int position) {
        return getItemType(position) == 4;
    }

    /**
     * Confirm shows the loading state and asks the presenter to delete the comment, and both
     * buttons dismiss the dialog. Always returns false.
     */
    @Override
    public boolean onDialogResult(int resultCode, Bundle bundle) {
        if (resultCode == confirmResultCode) {

            showLoading("删除中");
            String commentId = bundle.getString(commentIdKey);
            PhotoItem item = bundle.getParcelable(feedIdKey);

            photoAdapter.deleteComment(item, commentId);
            if (deleteDialog != null) {
                deleteDialog.dismissAllowingStateLoss();
            }

        } else if (resultCode == cancelResultCode) {
            if (deleteDialog != null) {
                deleteDialog.dismissAllowingStateLoss();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started with request code 1 returns 100, this preview closes too.
        if (requestCode == 1 && resultCode == 100) {
            finish();
        }
    }

}
