/*
 * Shared-album settings screen. It lists members and lets the user invite through QQ or WeChat,
 * kick members, rename the album, change its cover, and delete or leave the album. Work goes
 * through an InvitePresenter built on this activity's handler, and its results arrive in
 * onHandleMessage as message codes; code 100 fills the member list and sets the owner-only
 * controls. Confirm and input dialogs report back through onDialogResult by button id, while the
 * cover picker returns through onActivityResult. Kick requests start from MemberAdapter rows,
 * which call onMemberAction.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.modules.invite.presenter.InvitePresenter;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumEventRegistrar;
import com.tencent.weiyungallery.modules.sharealbum.ui.SelectPhotoActivity;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.dialog.InputDialogBuilder;
import com.tencent.weiyungallery.ui.dialog.InputDialogFragment;
import com.tencent.weiyungallery.ui.widget.AutoHeightLayoutManager;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.SettingItem;
import com.tencent.weiyungallery.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请
 */
public class InviteActivity extends BaseFragmentActivity implements View.OnClickListener, MemberActionListener {

    private boolean dataLoaded = false;

    /**
     * Request code passed to SelectPhotoActivity.
     */
    private static final int REQUEST_CODE_SELECT = 234;

    /**
     * Read from the launching intent together with the member count and album key.
     */
    private String albumTitle;
    private int memberCount;
    private byte[] dirKey;
    //delete button and text
    private RelativeLayout inviteDeleteMemberButton;
    /**
     * Label of the delete-member button, switched between the delete and cancel texts as the
     * adapter's mode toggles.
     */
    private TextView deleteMemberText;
    private MemberAdapter memberAdapter;
    private FrameLayout qqButton;
    private FrameLayout wxButton;
    /**
     * Presenter that loads and changes the album and posts result codes to this activity's
     * handler.
     */
    private InvitePresenter inviteManager;
    private RecyclerView memberList;
    private List<User> members = new ArrayList<>();
    /**
     * The member whose kick dialog was shown last.
     */
    private User selectedUser;
    /**
     * Last confirm dialog shown; button id 1 dismisses it.
     */
    private ConfirmDialog currentDialog;
    /**
     * Fragment tags for the three confirm dialogs.
     */
    final private String deleteAlbumTag = "delete_album";
    final private String deleteMemberTag = "delete_member";
    final private String quitAlbumTag = "quit_album";
    private SettingItem modifyNameItem;
    private SettingItem modifyCoverItem;
    private TextView deleteAlbumButton;

    /**
     * Launches this screen for a result with request code 100. The extra keys must match those
     * read in readIntentExtras.
     */
    public static void start(Activity activity, String dirName, int groupMemNum, byte[] dirKey) {
        Intent intent = new Intent();
        intent.setClass(activity, InviteActivity.class);
        intent.putExtra("title", dirName);
        intent.putExtra("groupmemnum", groupMemNum);
        intent.putExtra("dirkey", dirKey);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The presenter must exist before loadInviteData uses it, and the extras must be read
        // before updateTitle uses them.
        initManager();
        readIntentExtras();
        updateTitle();
        initViews();
        // Loading starts last, after the adapter exists, since the code 100 reply fills it.
        loadInviteData();
    }

    private void initViews() {
        qqButton = (FrameLayout) findViewById(R.id.btn_inviteQQ);
        wxButton = (FrameLayout) findViewById(R.id.btn_inviteWX);
        qqButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);

        inviteDeleteMemberButton = (RelativeLayout) findViewById(R.id.btn_invite_delete_member);
        inviteDeleteMemberButton.setOnClickListener(this);
        deleteAlbumButton = (TextView) findViewById(R.id.btn_delete_album);
        deleteAlbumButton.setOnClickListener(this);
        deleteMemberText = (TextView) findViewById(R.id.text_delete_member);
        memberList = (RecyclerView) findViewById(R.id.rv_group_mem);
        // Layout manager given a 57 dp item height, converted to pixels.
        memberList.setLayoutManager(new AutoHeightLayoutManager(this, DensityUtils.dpToPx(getApplication(), 57.0f)));
        memberAdapter = new MemberAdapter(this);
        // Rows report kick requests to this activity through onMemberAction.
        memberAdapter.setMemberActionListener(this);
        memberList.setAdapter(memberAdapter);

        modifyNameItem = (SettingItem) findViewById(R.id.btn_modify_name);
        modifyNameItem.setOnClickListener(this);
        modifyCoverItem = (SettingItem) findViewById(R.id.btn_modify_cover);
        modifyCoverItem.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        albumTitle = intent.getStringExtra("title");
        // -1 when the extra is missing, and that value then shows in the title.
        memberCount = intent.getIntExtra("groupmemnum", -1);
        dirKey = intent.getByteArrayExtra("dirkey");
    }

    private void initManager() {
        inviteManager = new InvitePresenter(getHandler());
    }

    private void loadInviteData() {
        inviteManager.loadAlbum(dirKey);
    }

    private void updateTitle() {
        // For example, title "Trip" with 3 members gives "Trip(3)".
        setTitleText(albumTitle + "(" + memberCount + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_inviteQQ) {
            // The loading indicator stays until a handler message that calls dismissLoading
            // arrives.
            showLoading(getString(R.string.wygallery_please_wait));
            inviteManager.shareToQQ(this);
        } else if (v.getId() == R.id.btn_invite_delete_member) {
            //点击后切换删除成员的状态
            memberAdapter.toggleMode();
            // toggleMode has already flipped the mode, so the label shows the cancel text while
            // the row buttons are in, and the delete text otherwise.
            if (memberAdapter.isInQuitMode()) {
                deleteMemberText.setText(getString(R.string.cancel_text));
            } else {
                deleteMemberText.setText(getString(R.string.wygallery_invite_delete_member));
            }
        } else if (v.getId() == R.id.btn_delete_album) {
            // Owners get the delete dialog; other members get the quit dialog.
            if (inviteManager.isOwner()) {
                showDeleteAlbumDialog();
            } else {
                showQuitAlbumDialog();
            }
        } else if (v.getId() == R.id.btn_inviteWX) {
            showLoading(getString(R.string.wygallery_please_wait));
            inviteManager.shareToWeChatSession(this);
        } else if (v.getId() == R.id.btn_modify_name) {
            showRenameDialog();
        } else if (v.getId() == R.id.btn_modify_cover) {
            // Opens the photo picker over the cached album's images. The result comes back to
            // onActivityResult under REQUEST_CODE_SELECT.
            SelectPhotoActivity.start(this, AlbumCache.getInstance().getImagePhotos(),
                    AlbumCache.getInstance().getAlbumDir().name,
                    AlbumCache.getInstance().getAlbumDir().displayName, REQUEST_CODE_SELECT);
        }
    }

    private void showRenameDialog() {
        // Does nothing until the presenter has an album dir.
        AlbumDir dir = inviteManager.getAlbumDir();
        if (dir != null) {
            InputDialogBuilder builder = new InputDialogBuilder();
            // Prefills the current name. Button ids 1 and 15 come back to onDialogResult, where 15
            // applies the rename. The tag "rename" is how applyRename finds this fragment again.
            builder.setMessage(dir.name)
                    .setMaxInputSize(GalleryConfig.maxImageSize)
                    .setTitle(getString(R.string.dlg_dir_rename))
                    .setNegaBtnId(1)
                    .setPosBtnId(15);
            builder.createFragment().show(getSupportFragmentManager(), "rename");
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Codes are posted by the presenter through the handler passed in initManager.
        switch (msg.what) {
            case 100: {
                // Code 100 means the album is loaded. Owners see the delete-member button (unless
                // isSoloOwner is true), the rename and cover items, and the delete label. Others
                // see the quit label with those controls hidden.
                boolean isOwner = inviteManager.isOwner();
                List<User> users = inviteManager.getMembers();
                if (isOwner) {
                    inviteDeleteMemberButton.setVisibility(View.VISIBLE);
                    deleteAlbumButton.setText(getResources().getString(R.string.wygallery_invite_delete_album));
                    //只剩下管理员的情况
                    if (inviteManager.isSoloOwner()) {
                        inviteDeleteMemberButton.setVisibility(View.GONE);
                    }
                    modifyNameItem.setVisibility(View.VISIBLE);
                    modifyCoverItem.setVisibility(View.VISIBLE);
                } else {
                    deleteAlbumButton.setText(getResources().getString(R.string.wygallery_invite_quit_album));
                    inviteDeleteMemberButton.setVisibility(View.GONE);
                    modifyNameItem.setVisibility(View.GONE);
                    modifyCoverItem.setVisibility(View.GONE);

                }
                // The list is replaced in both cases; MemberDiffCallback orders and diffs it.
                memberAdapter.setItems(users);
                break;
            }
            case -100: {
                dismissLoading();
                // Shows the message text carried in msg.obj.
                String msgObj = (String) msg.obj;
                CustomToast.showToast(this, "错误信息: " + msgObj);
                break;
            }
            case 102: {
                // Finishes with result 200, calling AlbumEventRegistrar.register() first.
                setResult(200);
                AlbumEventRegistrar.register();
                finish();
                break;
            }
            case 104: {
                dismissLoading();
                // Same as code 102 but with result 201, and the loading indicator is dismissed
                // first.
                setResult(201);
                AlbumEventRegistrar.register();
                finish();
                break;
            }
            case 103: {
                // Reloads the member list from the presenter without changing the owner controls.
                List<User> users = inviteManager.getMembers();
                memberAdapter.setItems(users);
                break;
            }
            case 105: {
                // Codes 105, 107 and -101 only dismiss the loading indicator.
                dismissLoading();
                break;
            }
            case 107: {
                dismissLoading();
                break;
            }
            case -101: {
                dismissLoading();
                break;
            }
            case 108: {
                // msg.obj carries the new name. It is written to the title, the AlbumCache dir and
                // the presenter's dir so all three agree.
                CustomToast.showToast(this, "修改成功");
                setTitleText((String) msg.obj);
                AlbumCache.getInstance().getAlbumDir().name = (String) msg.obj;
                inviteManager.getAlbumDir().name = (String) msg.obj;
                dismissLoading();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the photo picker's result 1001 is handled. data is dereferenced without a null check.
        if (requestCode == REQUEST_CODE_SELECT && resultCode == 1001) {
            // The picked photo comes back under "selected_photo"; nothing happens if it is
            // missing.
            PhotoItem selectedPhotoItem = data.getParcelableExtra("selected_photo");
            if (selectedPhotoItem != null) {
                // Builds a WeiyunFile from the photo's name, dir key and file id to pass as the
                // thumbnail.
                WeiyunFile thumb = WeiyunFile.createDeleteFile(selectedPhotoItem.fileName, selectedPhotoItem.dirKey,
                        selectedPhotoItem.getFileId());
                // Sends the album's current name and display name with the new thumbnail.
                // RenameResultCallback shows the outcome as a toast on the main thread.
                AccountManager.getInstance().getShareAlbumManager().modifyShareAlbum(AlbumCache.getInstance().getAlbumDir().albumKey,
                        AlbumCache.getInstance().getAlbumDir().name,
                        AlbumCache.getInstance().getAlbumDir().displayName,
                        thumb, null, null, new RenameResultCallback(this));
            }
        }
    }

    private void showDeleteAlbumDialog() {
        // Positive button id 12 makes onDialogResult delete the album.
        currentDialog = new DialogBuilder()
                .setTitle("删除相册后，相册中所有文件将丢失")
                .setNegaBtnId(1)
                .setPosBtnId(12)
                .build();
        currentDialog.show(getSupportFragmentManager(), deleteAlbumTag);
    }

    private void showKickMemberDialog(User user) {
        // The uid travels in the dialog's arguments under "kick uid" and comes back to
        // onDialogResult with button 13.
        selectedUser = user;
        String message = "是否确定踢出成员" + user.nickName;
        currentDialog = new DialogBuilder()
                .setTitle(message)
                .setNegaBtnId(1)
                .setPosBtnId(13)
                .build();
        // Adds the uid to the bundle the dialog already holds rather than replacing it.
        Bundle args = currentDialog.getArguments();
        args.putString("kick uid", user.uid);
        currentDialog.setArguments(args);
        currentDialog.show(getSupportFragmentManager(), deleteMemberTag);
    }

    private void showQuitAlbumDialog() {
        // Button 14 leaves the album after showing a loading indicator.
        currentDialog = new DialogBuilder()
                .setTitle("是否确定退出该共享相册？")
                .setNegaBtnId(1)
                .setPosBtnId(14)
                .build();
        currentDialog.show(getSupportFragmentManager(), quitAlbumTag);
    }

    @Override
    public boolean onDialogResult(int buttonId, Bundle args) {
        // Button ids match those set on the builders: 12 is delete, 13 kick, 14 quit, 15 rename,
        // and 1 the shared negative button.
        switch (buttonId) {
            case 12: {
                inviteManager.deleteAlbum();
                break;
            }
            case 13: {
                // A missing or empty uid sends no request.
                String uid = args.getString("kick uid");
                if (!TextUtils.isEmpty(uid)) {
                    inviteManager.removeMember(uid);
                }
                break;
            }
            case 14: {
                showLoading("请稍候");
                inviteManager.leaveAlbum();
                break;
            }
            case 1: {
                // Only dismisses if the last confirm dialog is still attached.
                if (currentDialog != null && currentDialog.isAdded()) {
                    currentDialog.dismiss();
                }
                break;
            }
            case 15: {
                // The rename dialog closes only when applyRename accepts the name, so a too-long
                // name leaves it open for editing.
                if (applyRename()) {
                    InputDialogFragment fragment = (InputDialogFragment) getSupportFragmentManager().findFragmentByTag("rename");
                    if (fragment != null && fragment.isAdded()) {
                        fragment.dismiss();
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private boolean applyRename() {
        // When the dialog is already gone there is nothing to apply. Returning true lets the
        // caller's dismiss step run, and it then finds nothing.
        InputDialogFragment inputDialog = (InputDialogFragment) getSupportFragmentManager().findFragmentByTag("rename");
        if (inputDialog == null) {
            return true;
        }
        // The text is trimmed first; for example, "  Trip " becomes "Trip" before the length check
        // against GalleryConfig.cacheSize.
        final String newName = inputDialog.inputEdit.getText().toString().trim();
        if (newName.length() > GalleryConfig.cacheSize) {
            CustomToast.showToast(this, "相册名字长度超限!");
            return false;
        }
        // Sends the name to the presenter. The title and caches change only when a code 108
        // message arrives.
        inviteManager.renameAlbum(newName);
        return true;
    }

    @Override
    public void onMemberAction(View v, User user) {
        showKickMemberDialog(user);
    }
}
