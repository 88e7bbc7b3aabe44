/*
 * Confirmation screen after an album is created, offering invites through QQ or WeChat. launch
 * passes the album type, name and AlbumDir as Intent extras and starts the screen for a result
 * with code 1000. onCreate reads these back, builds an InvitePresenter for the album on the base
 * activity's handler, then sets up the title bar and the views. Clicks on the two invite buttons
 * go to the presenter, and a handler message with what -100 is shown as an error toast.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.invite.presenter.InvitePresenter;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.CustomToast;

/*
 * 新建相册时创建成功页面
 */
public class CreateAlbumSuccessActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView titleIcon;
    private TextView successText;
    private RelativeLayout inviteWeixinButton;
    private RelativeLayout inviteQqButton;
    private int albumType;
    private String albumName;
    AlbumDir album;
    private InvitePresenter inviter;
    /**
     * The extra names "type", "albumname" and "album" must match those read in readExtras; the
     * AlbumDir travels as a Parcelable.
     */
    public static void launch(Activity activity, int albumType, String albumName, AlbumDir albumDir)
    {
        Intent intent = new Intent();
        intent.setClass(activity, CreateAlbumSuccessActivity.class);
        intent.putExtra("type", albumType);
        intent.putExtra("albumname", albumName);
        intent.putExtra("album", albumDir);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_album_suc);

        // readExtras must run before initInvite, which hands album to the presenter.
        readExtras();
        initInvite();
        updateTitleBar();
        initViews();
    }


    private void updateTitleBar()
    {
        prepareWindow();
        setTitleText(getString(R.string.wygallery_text_create_share_album));
        showRightText(R.string.complete_text, new CreateAlbumSuccessClickListener(this));
    }

    private void readExtras()
    {
        // A missing type defaults to 0 and is shown like an explicit 0, with the family color and
        // home icon.
        albumType = getIntent().getIntExtra("type", 0);
        albumName = getIntent().getStringExtra("albumname");
        album = getIntent().getParcelableExtra("album");

    }
    private void initViews()
    {
        titleIcon = (ImageView) findViewById(R.id.img_title_icon);
        successText = (TextView) findViewById(R.id.text_create_suc) ;
        inviteQqButton = (RelativeLayout) findViewById(R.id.btn_invite_qq);
        inviteWeixinButton = (RelativeLayout) findViewById(R.id.btn_invite_weixin);
        inviteQqButton.setOnClickListener(this);
        inviteWeixinButton.setOnClickListener(this);

        // For example, albumName "Trip" shows "[Trip]创建成功", and a missing name shows "[null]创建成功".
        successText.setText("[" + albumName + "]创建成功");
        // Types other than 0 and 1 keep the layout's own text color and icon.
        if(albumType == 0)
        {
            successText.setTextColor(getResources().getColor(R.color.wyg_text_create_album_suc_family));
            titleIcon.setImageDrawable(getDrawableById(R.drawable.ic_group_home));
        }
        else if(albumType == 1)
        {
            successText.setTextColor(getResources().getColor(R.color.wyg_text_create_album_suc_party));
            titleIcon.setImageDrawable(getDrawableById(R.drawable.ic_group_friends));
        }
    }

    //------------------------------------------------------------------------------
    //邀请
    //------------------------------------------------------------------------------
    private void initInvite() {
        // Built on the base activity's handler; onHandleMessage below handles what -100 from that
        // handler.
        inviter = new InvitePresenter(getHandler());
        inviter.setAlbumDir(album);
    }

    @Override
    public void onClick(View v) {
       if(v == inviteQqButton)
        {
            inviter.shareToQQ(this);
        }
        else if(v == inviteWeixinButton)
        {
           inviter.shareToWeChatSession(this);
        }

    }

    //------------------------------------------------------------------------------
    //消息处理
    //------------------------------------------------------------------------------
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what)
        {
            case -100:{
                // msg.obj must be non-null here, since toString is called on it.
                CustomToast.showToast(this, "错误信息 ：" + msg.obj.toString());
                break;
            }
            default:
                break;
        }

    }


}
