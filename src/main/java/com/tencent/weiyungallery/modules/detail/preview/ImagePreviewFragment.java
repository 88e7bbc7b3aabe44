/*
 * Shows one page of the image preview. It reads its position and enter-animation geometry from its
 * arguments, then uses Graffito to load that page's PhotoItem from the hosting
 * ImagePreviewActivity into a SmoothImageView. onCreateView chooses one of three start-up paths.
 * Only the enter-animation path registers this fragment as LoadObserver, so only there do the load
 * callbacks drive the progress bar and start the enter animation. The fragment shares state with
 * the activity through its public fields needsRefresh, backAnimationPending, showControls and
 * barVisible. Listener classes in the same package call back into getPreviewActivity,
 * getCurrentItem, toggleBars and setPlayButtonVisible.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.weiyun.utils.FileDigest;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.modules.detail.PreviewAnimationHelper;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.RoundProgress;
import com.tencent.weiyungallery.ui.view.SmoothImageView;
import com.tencent.weiyungallery.ui.widget.imageviewtouch.ImageViewTouchBase;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import java.util.ArrayList;

public class ImagePreviewFragment extends BaseFragment implements LoadObserver {

    /**
     * Read only in readAnimationArguments. Its values are copied into the start fields below,
     * which setStartRect receives as the rectangle and scale the enter animation begins from.
     */
    private PreviewAnimationHelper animationHelper;
    private int startLeft;
    private int startTop;
    private int startWidth;
    private int startHeight;
    private float startScale;
    private boolean hasAnimation;

    private SmoothImageView imageView;
    private RoundProgress progressBar;
    private TextView originImageText;
    private View mvPlayButton;

    private boolean originImageLoaded = false;
    /**
     * Set true by onLoadStarted and cleared by onLoadCompleted or onLoadFailed; onLoadCancelled
     * does not reset it.
     */
    public boolean loading = false;


    /**
     * The position and helper go into the argument Bundle under "KEY_POSITION" and "ANI_HELPER".
     * getPosition and readAnimationArguments read them back under the same keys, so renaming a key
     * on one side alone breaks the lookup.
     */
    public static ImagePreviewFragment newInstance(int position, PreviewAnimationHelper helper) {
        ImagePreviewFragment newFragment = new ImagePreviewFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_POSITION", position);

        bundle.putParcelable("ANI_HELPER", helper);

        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_item, container, false);

        Logger.logInfo("fycreateview", "createview");
        // Must run before setStartRect below, otherwise the start rectangle and scale would still
        // hold their default zeros.
        readAnimationArguments();

        // When the activity is not alive, the inflated view is returned with nothing looked up or
        // wired.
        if (ActivityUtils.isActivityAlive(getPreviewActivity())) {
            imageView = (SmoothImageView) view.findViewById(R.id.imageView);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setState(0);
            imageView.animating = false;
            progressBar = (RoundProgress) view.findViewById(R.id.progressbar);
            progressBar.setIsWaiting(false);
            originImageText = (TextView) view.findViewById(R.id.tv_origin_image);
            originImageText.setOnClickListener(new OriginImageClickListener(this));
            // The label starts visible only outside view-only mode on a dark background. Both
            // branches set the same text with the current item's size, or 0 with no item, so
            // toggleBars or setOriginImageVisible can reveal it later already filled in.
            if ((!getPreviewActivity().isViewOnlyMode()) && getPreviewActivity().darkBackground) {
                originImageText.setVisibility(View.VISIBLE);
                originImageText.setText(getString(R.string.text_check_origin_image) + "(" + FileDigest.formatSize(getCurrentItem() != null ? getCurrentItem().fileSize : 0) + ")");
            } else {
                originImageText.setText(getString(R.string.text_check_origin_image) + "(" + FileDigest.formatSize(getCurrentItem() != null ? getCurrentItem().fileSize : 0) + ")");
                originImageText.setVisibility(View.GONE);
            }
            mvPlayButton = view.findViewById(R.id.btn_play_mv);
            // Each page's image view gets a distinct tag built from its position; position 3 gives
            // "image#3".
            imageView.setTag("image#" + getPosition());

            PhotoItem photoItem = getCurrentItem();

            // media kind 5 is an MV item
            mvPlayButton.setVisibility(photoItem != null && photoItem.mediaKind == 5 ? View.VISIBLE : View.GONE);
            mvPlayButton.setOnClickListener(new MvPlayClickListener(this, photoItem));

            if (photoItem != null) {
                // From here on photoItem is non-null, so only a page with an item gets the start
                // rectangle, tap and transform listeners, and a load.
                imageView.setStartRect(startWidth, startHeight, startLeft, startTop, startScale);

                imageView.setSingleTapListener(new SingleTapHandler(this));

                imageView.setOnTransformListener(new ActivityTransformListener(getPreviewActivity(), this, imageView));

                // A page other than the one first opened, or any page once needsRefresh is set,
                // loads plainly and marks the back animation pending. The first page with
                // showEnterAnimation observes its load so onLoadCompleted can start the enter
                // animation. Otherwise the first page appears directly with bars and a light
                // background. Example: with initialIndex 2 and no refresh, position 3 takes the
                // first path and position 2 takes one of the other two.
                if (getPreviewActivity().needsRefresh || getPosition() != getPreviewActivity().initialIndex) {
                    setPlayButtonVisible(view, false);
                    Graffito.with(this)
                            .from(photoItem)
                            .apply(ImageLoadPresets.ANIMATED_SCREEN)
                            .into(imageView);
                    getPreviewActivity().backAnimationPending = true;
                } else if (getPreviewActivity().showEnterAnimation) {
                    getPreviewActivity().setBackgroundLight(false);
                    setPlayButtonVisible(view, true);
                    Graffito.with(this)
                            .from(photoItem)
                            .apply(ImageLoadPresets.ANIMATED_SCREEN)
                            .observeBy(this)
                            .into(imageView);
                    getPreviewActivity().showControls = false;
                } else {
                    setPlayButtonVisible(view, false);
                    getPreviewActivity().setBarVisible(true, false);
                    getPreviewActivity().setBackgroundLight(true);
                    Graffito.with(this)
                            .from(photoItem)
                            .apply(ImageLoadPresets.ANIMATED_SCREEN)
                            .into(imageView);
                    getPreviewActivity().backAnimationPending = true;
                }
            } else {
                // No item exists at this position, so the preview closes; the inflated view is
                // still returned.
                getPreviewActivity().finish();
            }
        }

        return view;
    }

    /**
     * Missing arguments or a missing helper leave every start field at its default of zero or
     * false.
     */
    private void readAnimationArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            animationHelper = (PreviewAnimationHelper) bundle.getParcelable("ANI_HELPER");
            if (animationHelper != null) {
                startLeft = animationHelper.locationX;
                startTop = animationHelper.locationY;
                startHeight = animationHelper.height;
                startWidth = animationHelper.width;
                startScale = animationHelper.scale;
                hasAnimation = animationHelper.visible;
            }
        }
    }

    final ImagePreviewActivity getPreviewActivity() {
        return (ImagePreviewActivity) getActivity();
    }

    /**
     * Relies on the arguments that newInstance sets; if getArguments() returns null, this call
     * throws.
     */
    public int getPosition() {
        return getArguments().getInt("KEY_POSITION", 0);
    }

    /**
     * Returns null when there is no activity, when the list is null or empty, or when position is
     * at or past its size. For example, position 5 with 5 items gives null, so callers must check.
     */
    public PhotoItem getCurrentItem() {
        PhotoItem item = null;
        if (getPreviewActivity() != null) {
            ArrayList<PhotoItem> items = getPreviewActivity().photoItems;
            int index = getPosition();
            if (items != null && !items.isEmpty() && index < items.size()) {
                item = items.get(index);
            }
        }
        return item;
    }

    /**
     * Passing true hides the large play button. Passing false shows it only for a kind-2 item and
     * attaches a PlayButtonClickListener. A null view or a layout without the button does nothing.
     */
    public void setPlayButtonVisible(View view, boolean visible) {
        if (view != null) {
            View playButton = view.findViewById(R.id.large_play_btn);

            if (playButton != null) {
                if (visible) {
                    playButton.setVisibility(View.GONE);
                } else {
                    //only show play button of video (media kind 2)
                    if (getCurrentItem() != null && getCurrentItem().mediaKind == 2) {
                        playButton.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setVisibility(View.GONE);
                    }
                    playButton.setOnClickListener(new PlayButtonClickListener(this));
                }
            }
        }
    }

    /**
     * Updates the progress bar value and visibility.
     */
    public void updateProgress(int visible, String path, int progress) {
        // Drops updates that arrive once the fragment is no longer added, is detached or removing,
        // or before onCreateView has found the bar. `visible` must be a View visibility constant
        // such as View.VISIBLE or View.GONE.
        if (isAdded() && !isDetached() && !isRemoving() && progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(visible);
        }
    }

    /**
     * The argument is the bar state before the tap, and the bars are flipped to its opposite with
     * animation. The label follows the argument, so it appears as the bars hide. That happens only
     * for a kind-1 item in comment or share mode before the original is loaded; every other case
     * hides it.
     */
    public void toggleBars(boolean isBarVisible) {

        if (ActivityUtils.isActivityAlive(getPreviewActivity())) {
            getPreviewActivity().setBarVisible(!isBarVisible, true);

            if (originImageLoaded == false && (getPreviewActivity().isCommentMode() || getPreviewActivity().isShareMode())
                    && getCurrentItem() != null && getCurrentItem().mediaKind == 1) {
                int visible = isBarVisible ? View.VISIBLE : View.GONE;
                originImageText.setVisibility(visible);
            } else {
                originImageText.setVisibility(View.GONE);
            }
        }
    }

    public void setOriginImageVisible(boolean visible) {
        if (originImageText != null) {
            originImageText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the original image from the given source and hides the check-origin-image text.
     */
    public void loadOriginImage(String key) {
        // A call before onCreateView has found the views, or after it skipped them for a dead
        // activity, does nothing.
        if (imageView == null || originImageText == null) return;

        Graffito.with(this)
                .from(key)
                .apply(ImageLoadPresets.SCREEN_NO_THUMB)
                .into(imageView);

        // Once set, this flag keeps toggleBars from showing the label again for this page.
        originImageLoaded = true;
        originImageText.setVisibility(View.GONE);
    }


    //
    // LoadObserver callback
    //

    @Override
    public void onLoadStarted(long l, Object o) {
        // Reached only from the observed enter-animation path. The image stays invisible behind
        // the progress bar, with bars off and a dark background, until the load finishes.
        if (ActivityUtils.isActivityAlive(getPreviewActivity())) {
            getPreviewActivity().setBarVisible(false, false);
            getPreviewActivity().setBackgroundLight(false);
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            loading = true;
            Logger.logInfo(logTag, "load image start");
        }
    }

    @Override
    public void onLoadProgress(long l, Object o, Object o1, float progress, float max, DataUnit dataUnit) {
        int progr = (int) (progress / max);
    }

    @Override
    public void onLoadCompleted(long l, Object o, Image<?> image, DataFrom dataFrom) {

        if (ActivityUtils.isActivityAlive(getPreviewActivity())) {
            // The image is made visible again before startEnterAnimation, because onLoadStarted
            // left it invisible.
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.startEnterAnimation();
            Logger.logInfo(logTag, "load image compeleted");
            loading = false;
        }
    }

    @Override
    public void onLoadFailed(long l, Object o, Throwable throwable) {
        // On failure the page falls back to the state of the non-animated path: bars shown, light
        // background, play button by media kind and back animation pending.
        if (ActivityUtils.isActivityAlive(getPreviewActivity())) {
            getPreviewActivity().setBarVisible(true, false);
            getPreviewActivity().setBackgroundLight(true);

            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            setPlayButtonVisible(getView(), false);
            loading = false;
            getPreviewActivity().backAnimationPending = true;
            throwable.printStackTrace();
        }
    }

    @Override
    public void onLoadCancelled(long l, Object o) {
        // Cancelling restores the bars, background and image visibility, but leaves loading and
        // backAnimationPending as they were.
        if (ActivityUtils.isActivityAlive(getPreviewActivity())) {
            getPreviewActivity().setBarVisible(true, false);
            getPreviewActivity().setBackgroundLight(true);

            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
