/*
 * Shows one album in detail: a collapsing header with title, member count and description, a tab
 * pager of two or three fragments, a swipe-to-refresh layout, a comment input and a bottom bar
 * that starts hidden. onCreate reads the album from the Intent and builds the views before the
 * presenters, because initPresenters registers the activity's @Subscribe handlers and starts the
 * first AlbumPresenter refresh. Presenter results arrive as Messages in onMessage, which stops the
 * spinners, recomputes the empty state, rebuilds the header on codes 100 and 104 and passes every
 * message on to the tab fragments. Picked photos come back through onActivityResult, which reads
 * them from the application object cache and hands them to the presenter for upload. EventCenter
 * events write title, pin and description changes into the presenter's album object.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.config.InputLimits;
import com.tencent.weiyungallery.event.DialogCallbackEvent;
import com.tencent.weiyungallery.event.ModifyAlbumEvent;
import com.tencent.weiyungallery.event.ModifyDescFlagEvent;
import com.tencent.weiyungallery.event.ModifyOnTopFlagEvent;
import com.tencent.weiyungallery.modules.invite.presenter.InviteManager;
import com.tencent.weiyungallery.modules.invite.ui.InviteActivity;
import com.tencent.weiyungallery.modules.share.ShareDialog;
import com.tencent.weiyungallery.modules.share.ShareSheet;
import com.tencent.weiyungallery.modules.share.ShareSheetFactory;
import com.tencent.weiyungallery.modules.sharealbum.bean.EventItem;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumPresenter;
import com.tencent.weiyungallery.ui.activity.ActivityCallback;
import com.tencent.weiyungallery.ui.activity.ActivityCallbackListener;
import com.tencent.weiyungallery.ui.activity.BaseAppCompatActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.contract.PresenterContract;
import com.tencent.weiyungallery.ui.dialog.RedescDialogFragment;
import com.tencent.weiyungallery.ui.view.AppBarStateChangeListener;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.ui.view.SwipeRefreshBothLayout;
import com.tencent.weiyungallery.ui.widget.MessageToast;
import com.tencent.weiyungallery.ui.widget.bottombar.BottomBarFragment;
import com.tencent.weiyungallery.utils.ActivityStateChecker;
import com.tencent.weiyungallery.utils.DimensionUtils;
import com.tencent.weiyungallery.utils.TagUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

public class ShareAlbumDetailActivity extends BaseAppCompatActivity
        implements View.OnClickListener,
        ActivityCallbackListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Opens the detail screen under request code 1006 and adds an int type extra; setupViewPager
     * leaves out the third tab when that type is 10000. The album goes in the "dirkey" extra,
     * which readIntentExtras requires.
     */
    public static void startWithType(Activity activity, int type, AlbumDir album, String selectWeiyunDir) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareAlbumDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("dirkey", album);
        intent.putExtra("tag", selectWeiyunDir);
        activity.startActivityForResult(intent, 1006);
    }

    /**
     * Same as startWithType but with no type extra, so readIntentExtras falls back to -1 and only
     * the album's shared flag decides whether the third tab appears.
     */
    public static void start(Activity activity, AlbumDir album, String selectDir) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareAlbumDetailActivity.class);
        intent.putExtra("dirkey", album);
        intent.putExtra("tag", selectDir);
        activity.startActivityForResult(intent, 1006);
    }

    private TabLayout tabLayout;
    private TabPagerAdapter tabPagerAdapter;
    private ViewPager viewPager;
    private InvitePopup invitePopup;
    /**
     * True only while the app bar is fully collapsed; only the offset listener in initViews sets
     * it.
     */
    private boolean appBarCollapsed = false;

    private TextView toolbarTitleView;
    private TextView albumTitleView;
    private TextView albumMemberView;
    private TextView albumDescView;
    private View inviteView;
    private SwipeRefreshBothLayout swipeLayout;
    private CommentInputView commentInputView;
    private BottomBarFragment bottomBarFragment;

    private DynamicFragment dynamicFragment;
    private MemoryFragment memoryFragment;
    private FunFragment funFragment;

    private AppBarLayout appBar;
    private View bottomBarContainer;
    private CollapsingToolbarLayout collapsingToolbar;
    private View emptyView;

    private InviteManager inviteManager;
    private AlbumPresenter albumPresenter;
    private AlbumDir albumDir;
    /**
     * Copied from albumDir.key in readIntentExtras; AlbumPresenter is built from this key.
     */
    private byte[] albumKey;
    /**
     * Holds the "type" extra, or -1 when it is absent; setupViewPager only compares it with 10000.
     */
    private int type;
    private int pendingCount = 0;
    private View plusButton;
    private String tag2;
    private ShareSheet shareDialog;
    private View addPhotoView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_album);
        ActivityCallback.attach(this);
        readIntentExtras();
        // Returning here leaves every view and presenter field null, so code that can still run
        // afterwards has to guard against that.
        if (albumDir == null || albumKey == null) {
            finish();
            return;
        }
        // Views must exist first, because the presenter callbacks and event handlers write into
        // the header views and the fragments created here.
        initViews();
        initPresenters();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // albumPresenter is created in initPresenters, which is skipped when the album extras are
        // missing, so it may be null here.
        if (albumPresenter != null) {
            albumPresenter.destroy();
            // Only unregisters in this branch, because registration happens only in
            // initPresenters.
            EventCenter.getInstance().unregister(this);
        }
    }

    @Subscribe
    public void handleDialogCallbackEvent(DialogCallbackEvent event) {
        // Events can still arrive while the activity is finishing, so every handler returns early
        // in that case.
        if(!ActivityStateChecker.isAlive(this)) {
            return;
        }
        if (albumPresenter != null) {
            // A dialog callback triggers a full reload; its result comes back through onMessage.
            albumPresenter.refresh();
        }
    }

    public BottomBarFragment getBottomBarFragment() {
        return bottomBarFragment;
    }

    private void initPresenters() {

        // Registers this activity's @Subscribe methods; onDestroy removes them.
        EventCenter.getInstance().registerDefault(this);

        // Both presenters get this activity's handler; onMessage reacts to the message codes that
        // arrive on it.
        inviteManager = new InviteManager(getHandler());
        inviteManager.setAlbumDir(albumDir);

        albumPresenter = new AlbumPresenter(getHandler(), albumKey);
        albumPresenter.init();
        // Starts the first load; the swipe spinner and the header are updated when its result
        // reaches onMessage.
        albumPresenter.refresh();
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A blank title and disabling the built-in title leave toolbarTitleView as the only title,
        // and the app bar listener shows it only while collapsed.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one, so with at most three tabs no
        // fragment is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        // The adapter has to be set before setupWithViewPager below, so the tabs take their labels
        // from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Posted so it runs after setupWithViewPager below has created the tab views that
        // setTabIndicatorPadding resizes.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorPadding(tabLayout, 20, 20);
            }
        });
        tabLayout.setupWithViewPager(viewPager);


        toolbarTitleView = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitleView.setText(albumDir.name);

        plusButton = findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(this);

        initHeaderViews();

        swipeLayout = (SwipeRefreshBothLayout) findViewById(R.id.swipeLayout);
        // The drag distance is the title bar height passed through dpToPx, minus 5.
        swipeLayout.setDragDistance(true, DimensionUtils.dpToPx(this, getResources().getDimension(R.dimen.title_bar_height)) - 5);
        swipeLayout.setOnRefreshListener(this);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // Pull-to-refresh is only enabled while the app bar is fully expanded, and the toolbar
        // title is only shown while it is fully collapsed.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    toolbarTitleView.setVisibility(View.GONE);
                    swipeLayout.setRefreshEnable(true);
                    appBarCollapsed = false;
                    //展开

                } else if (state == State.COLLAPSED) {
                    toolbarTitleView.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshEnable(false);
                    appBarCollapsed = true;
                    //收缩
                } else {
                    // Any state between the two hides the title and blocks refresh, as the
                    // collapsed state does, but does not count as collapsed.
                    toolbarTitleView.setVisibility(View.GONE);
                    swipeLayout.setRefreshEnable(false);
                    appBarCollapsed = false;
                }
            }
        });


        commentInputView = (CommentInputView) findViewById(R.id.comment_input_view);

        bottomBarFragment = BottomBarFragment.newInstance();

        bottomBarContainer = findViewById(R.id.bottom_bar_container);
        // The bottom bar fragment is added and hidden in one transaction, and setBottomBarVisible
        // shows it later; commitAllowingStateLoss lets the commit go through even after the state
        // has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.bottom_bar_container, bottomBarFragment).hide(bottomBarFragment).commitAllowingStateLoss();

        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.empty_view);
        addPhotoView = findViewById(R.id.btn_add_photo);
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-view button opens the same photo picker as the plus button.
                CommonSelectPhotoActivity.start(ShareAlbumDetailActivity.this, null);
            }
        });
    }

    @Subscribe
    public void handleModifyALbumEvent(ModifyAlbumEvent event) {
        if(!ActivityStateChecker.isAlive(this)) {
            return;
        }
        // albumTitleView stays null until initHeaderViews has run.
        if (event == null || albumTitleView == null) {
            return;
        } else {
            albumTitleView.setText(event.title);
        }
    }

    @Subscribe
    public void handleModifyOnTopFlagEvent(ModifyOnTopFlagEvent event) {
        if(!ActivityStateChecker.isAlive(this)) {
            return;
        }
        if (event == null) {
            return;
        }
        // Writes into the presenter's album object rather than albumDir; onMessage copies that
        // object into albumDir on codes 100 and 104.
        albumPresenter.getAlbumDir().onTop = event.onTop;
    }

    @Subscribe
    public void handleModifyDescFlagEvent(ModifyDescFlagEvent event) {
        if(!ActivityStateChecker.isAlive(this)) {
            return;
        }
        if (event == null) {
            return;
        }
        // Updates the presenter's album first so that a later header rebuild keeps the new text,
        // then updates the visible view if it exists.
        albumPresenter.getAlbumDir().description = event.desc;
        if(albumDescView != null) {
            albumDescView.setText(event.desc);
        }
    }
    /**
     * Fills the header from albumDir. It runs once from initViews and again on every message with
     * code 100 or 104, so the texts and click listeners are set again each time.
     */
    private void initHeaderViews() {
        albumTitleView = (TextView) findViewById(R.id.text_album_title);
        albumMemberView = (TextView) findViewById(R.id.text_album_desc_member);
        albumDescView = (TextView) findViewById(R.id.text_album_desc);
        if(albumDir != null && albumDir.canEdit()) {
            albumDescView.setOnClickListener(this);
        }
        else {
            // When the album is not editable, the description gets no click handler and its
            // compound drawables are removed.
            albumDescView.setCompoundDrawables(null, null, null, null);
        }
        inviteView = findViewById(R.id.text_album_desc_invite);

        // A null or empty description hides the view completely instead of leaving a blank line.
        if (TextUtils.isEmpty(albumDir.description)) {
            albumDescView.setVisibility(View.GONE);
        } else {
            albumDescView.setVisibility(View.VISIBLE);
            albumDescView.setText(albumDir.description);
        }

        albumTitleView.setText(albumDir.name);
        // friend_number is a format string filled with memberCount, with one trailing space
        // appended.
        albumMemberView.setText(getResources().getString(R.string.friend_number, albumDir.memberCount) + " ");

        albumMemberView.setOnClickListener(this);

        inviteView.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the extra is missing, and -1 never equals 10000.
            type = intent.getIntExtra("type", -1);
            albumDir = intent.getParcelableExtra("dirkey");
            if (albumDir != null) {
                albumKey = albumDir.key;
            }
            tag2 = intent.getStringExtra("tag");
            // finish() only schedules the close, so onCreate checks the album and key again and
            // returns before initViews, which reads albumDir.
            if (albumDir == null || albumKey == null) {
                finish();
            }
        }
    }

    public void onClickEnterSelectMode(View view) {
    }

    /**
     * Toggles both the container view and the fragment in step, with each commit allowed after the
     * state has been saved.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            bottomBarContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().show(bottomBarFragment).commitAllowingStateLoss();
        } else {
            bottomBarContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().hide(bottomBarFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode in dynamicFragment; only the next press closes the screen.
        if (dynamicFragment.isInSelectMode()) {
            dynamicFragment.setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onMessage(Message message) {
        // Before any code-specific handling, every message dismisses the loading dialog and swipe
        // spinner and recomputes which of the empty view and the content is shown.
        super.onMessage(message);
        refreshContent();
        updateEmptyState();
        switch (message.what) {
            case 100:
                // Codes 100 and 104 both take the freshly loaded album from the presenter and
                // redraw the header with it.
                albumDir = albumPresenter.getAlbumDir();
                initHeaderViews();
                break;
            case 101:
                refreshContent();
                break;
            case 104:
                albumDir = albumPresenter.getAlbumDir();
                initHeaderViews();
                break;
            default:
                break;
        }

        // The two fragments that always exist receive every message, whatever its code.
        dynamicFragment.handleMessage(message);
        memoryFragment.handleMessage(message);
        // funFragment is null whenever that tab was not added in setupViewPager.
        if (funFragment != null) {
            funFragment.handleMessage(message);
        }
    }

    private void updateEmptyState() {
        // Returns early when called before initPresenters or initViews have set these fields.
        if (albumPresenter == null) {
            return;
        }

        if (emptyView == null || tabLayout == null) {
            return;
        }

        // A non-empty list shows the tabs and the pager. A null or empty list shows them as well
        // once isLoaded is true. In every other case the empty view takes their place.
        if (albumPresenter.getPhotoList() == null || albumPresenter.getPhotoList().isEmpty()) {
            if(albumPresenter.isLoaded()) {
                emptyView.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    private void refreshContent() {
        // Runs on every message and clears both the loading dialog that the share actions show and
        // the swipe spinner.
        dismissLoadingDialog();
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The picked photos are passed through the object cache under slot 4, not
                    // in the result Intent.
                    List photos = (List) WeiyunGalleryApplication.getInstance().getObjectCache()
                            .get(4);
                    // Passes the cached photo list and the presenter's current album to
                    // UploadInfoActivity.
                    UploadInfoActivity.start(this, photos, albumPresenter.getAlbumDir());
                }
                break;
            case 100:
                // Result codes 200 and 201 both close this screen.
                if (resultCode == 200) {
                    finish();
                } else if (resultCode == 201) {
                    finish();
                }
                break;
            case 1004:
                if (resultCode != 333 && resultCode != 300 && resultCode == 100) {
                    PhotoItem photoItem = (PhotoItem) WeiyunGalleryApplication.getInstance().getObjectCache().get(14);
                }
                break;
            case 1005:
                if (resultCode == RESULT_OK) {
                    data.getIntExtra("uploadtype", 4);
                    ArrayList photos = (ArrayList) WeiyunGalleryApplication.getInstance()
                            .getObjectCache()
                            .get(4);
                    // The target album comes back in the "upload_dir" extra. For a shared album
                    // the photos are sent with a tag that TagUtils.combine builds from its name
                    // and owner; other albums get no tag. Both paths pass a null description.
                    AlbumDir albumItem = data.getParcelableExtra("upload_dir");
                    if (albumItem instanceof EventItem) {
                        // event items take the same path as plain albums here
                    }
                    if (albumItem.isShared()) {
                        albumPresenter.addPhotosWithTag(photos, null, TagUtils.combine(albumItem.name, albumItem.owner));
                    }
                    else {
                        albumPresenter.addPhotos(photos, null);
                    }
                }
                break;
            case 2016:
                if (resultCode == RESULT_OK) {
                    // A successful result forces the content to be visible and switches to page 1,
                    // which is dynamicFragment because of the order in setupViewPager, before the
                    // upload starts.
                    emptyView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(1);

                    // Photos come from cache slot 18 and the description from the "desc" extra;
                    // nothing is uploaded when the list is null or empty.
                    List photos = (List) WeiyunGalleryApplication.getInstance().getObjectCache()
                            .get(18);
                    if (photos != null && !photos.isEmpty()) {
                        String text = data.getStringExtra("desc");
                        AlbumDir albumItem = data.getParcelableExtra("upload_dir");
                        // There are four routes. Event targets go to addPhotosToEvent with a
                        // name/owner tag when shared, or to uploadPhotosToEvent with only the
                        // eventId. Other albums go to addPhotosWithTag or addPhotos.
                        if (albumItem instanceof EventItem) {
                            if (albumItem.isShared()) {
                                albumPresenter.addPhotosToEvent(photos, text, ((EventItem) albumItem).eventId, TagUtils.combine(albumItem.name, albumItem.owner));
                            }
                            else {
                                albumPresenter.uploadPhotosToEvent(photos, text, ((EventItem) albumItem).eventId);
                            }
                        }
                        else {
                            if (albumItem.isShared()) {
                                albumPresenter.addPhotosWithTag(photos, text, TagUtils.combine(albumItem.name, albumItem.owner));
                            }
                            else {
                                albumPresenter.addPhotos(photos, text);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The base class sees every result after the cases above have handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCallback(int callbackId, Bundle dialogId) {
        // Id 10 is the callback id that showRedescDialog sets. The dialog is dismissed only when
        // hasRedescInput accepts the text, so an over-long description keeps it open for editing.
        if (callbackId == 10
                && hasRedescInput()) {
            RedescDialogFragment redescDialog = (RedescDialogFragment) getSupportFragmentManager().findFragmentByTag(
                    "redesc");
            if (redescDialog != null && redescDialog.isAdded()) {
                redescDialog.dismissAllowingStateLoss();
            }
        }
        return super.onCallback(callbackId, dialogId);
    }

    /**
     * Checks the text in the "redesc" dialog and sends it to the presenter when it fits; false
     * means the text was rejected with a toast. If no dialog is found it returns true without
     * sending anything.
     */
    private boolean hasRedescInput() {
        RedescDialogFragment redescDialog = (RedescDialogFragment) getSupportFragmentManager().findFragmentByTag(
                "redesc");
        if (redescDialog == null) {
            return true;
        }
        // The text is trimmed before the length check, so leading and trailing spaces neither
        // count towards the limit nor get sent.
        String newDesc = redescDialog.editText.getText().toString().trim();
        if (newDesc.length() > InputLimits.ALBUM_DESC_MAX_LENGTH) {
            MessageToast.show(this, "相册描述长度超限!");
            return false;
        }
        // Sends the album's current name unchanged together with the new description.
        albumPresenter.updateDescription(albumPresenter.getAlbumDir().name,
                newDesc);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The invite link first hides any invite popup and then builds a share sheet. Both active
        // share actions show a loading dialog, which refreshContent dismisses when the next
        // message arrives.
        if (v.getId() == R.id.text_album_desc_invite) {
            if (invitePopup != null) {
                invitePopup.hide();
            }

            shareDialog = ShareSheetFactory.create(new ShareDialog.ShareActionListener() {

                @Override
                public void onShareWeixin() {
                    showLoadingDialog("请稍后");
                    inviteManager.shareToWeixin(ShareAlbumDetailActivity.this);
                }

                @Override
                public void onShareQq() {
                    showLoadingDialog("请稍后");
                    inviteManager.shareToQq(ShareAlbumDetailActivity.this);
                }

                @Override
                public void onShareLink() {
                }

                @Override
                public void onShareCancel() {
                }
            });
            shareDialog.show(getSupportFragmentManager(), "share");
        } else if (v.getId() == R.id.btn_plus) {
            // The plus button opens the same photo picker as the empty-view button.
            CommonSelectPhotoActivity.start(this, null);
        } else if (v.getId() == R.id.text_album_desc_member) {
            if (albumDir != null) {

                InviteActivity.start(this, albumPresenter.getAlbumDir());
            }
        } else if (v == albumDescView) {
            showRedescDialog();
        }
    }

    private void showRedescDialog() {
        RedescDialogFragment.Builder rebuilder = new RedescDialogFragment.Builder();
        // Prefills the current description. Callback id 10 sends the confirmation to onCallback,
        // and the "redesc" tag lets hasRedescInput find the dialog again. The input limit comes
        // from DESC_INPUT_MAX_LENGTH, while hasRedescInput checks ALBUM_DESC_MAX_LENGTH.
        rebuilder.setContent(albumDir.description).setMaxLength(InputLimits.DESC_INPUT_MAX_LENGTH)
                .setTitle(getString(R.string.dlg_dir_redesc)).setInputType(1)
                .setCallbackId(10);

        rebuilder.build().show(getSupportFragmentManager(), "redesc");
    }

    /**
     * Tabs are added in the order memoryFragment then dynamicFragment, so page 1 is
     * dynamicFragment; a third tab is added only for an unshared album whose type is not 10000.
     */
    public void setupViewPager(ViewPager viewPager) {

        dynamicFragment = DynamicFragment.newInstance(albumDir);
        memoryFragment = MemoryFragment.newInstance(albumDir);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(memoryFragment, "动态");
        tabPagerAdapter.addFragment(dynamicFragment, "全部回忆");

        if (!albumDir.isShared() && type != 10000) {
            funFragment = FunFragment.newInstance();
            tabPagerAdapter.addFragment(funFragment, "趣味集");
        }

        viewPager.setAdapter(tabPagerAdapter);
        // dynamicFragment receives page-change callbacks for every tab, not only its own.
        viewPager.addOnPageChangeListener(dynamicFragment);
    }

    @Override
    public PresenterContract getAlbumPresenter() {
        return albumPresenter;
    }

    public CommentInputView getCommentInputView() {
        return commentInputView;
    }

    /**
     * Shows the comment box with the given hint and replaces any earlier editor listener, so only
     * the latest callback receives text. On the IME send action it reads the raw text, hides the
     * input and then calls the callback; other actions return false and are left to the default
     * handling.
     */
    public void setCommentCallback(final TextSubmitCallback callback, String hint) {
        if (commentInputView != null) {
            commentInputView.getEdittext().setHint(hint);
            commentInputView.getEdittext().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String text = commentInputView.getEdittext().getText().toString();
                        commentInputView.hideInput(true);
                        if (callback != null) {
                            callback.onSubmit(text);
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            commentInputView.showInput();
        }
    }

    public interface TextSubmitCallback {
        void onSubmit(String content);
    }

    @Override
    public void onRefresh() {
        // If the album is already loaded the spinner just stops. Otherwise a refresh is posted
        // 1000 ms later, and the spinner stops when that result reaches onMessage.
        if(albumPresenter.isLoaded()) {
            swipeLayout.setRefreshing(false);
        }
        else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    albumPresenter.refresh();
                }
            },1000);
        }
    }

    /**
     * Reads the support TabLayout's private mTabStrip field by reflection to reach the
     * LinearLayout that holds the tab views. Each tab then gets zero padding, width 0 with weight
     * 1 so that all tabs share the width equally, and the given side margins. For example, 20 dip
     * at display density 2.0 gives 40 px on each side.
     */
    public void setTabIndicatorPadding(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // private container that holds the tab views
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Uses the system display metrics rather than this activity's resources for the
        // dip-to-pixel conversion.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that only addFragment fills, so position i
     * maps to the i-th pair added. addFragment does not notify the pager, so setupViewPager adds
     * every tab before setAdapter.
     */
    public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
