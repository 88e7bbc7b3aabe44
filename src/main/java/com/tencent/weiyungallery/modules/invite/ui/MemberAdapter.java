/*
 * Adapter for the shared-album member list. Each row is an AnimateDeleteLayout holding the member
 * content, and binding fills it and slides its delete button in or out by the current mode.
 * toggleMode alternates between select mode, where the buttons of non-hidden members slide in, and
 * delete mode, where all slide out; both rebind every row. Button clicks reach
 * memberActionListener with the bound User. Items are kept sorted and diffed by
 * MemberDiffCallback.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ItemList;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;

/**
 * 成员列表的Item适配器。
 */
public class MemberAdapter extends SelectableAdapter<User> {

    /**
     * Set by the activity and read by MemberDeleteListener, which skips the call when it is null.
     */
    MemberActionListener memberActionListener;
    /**
     * All three flags start false, so rows bound before the first toggle keep their button hidden.
     */
    private boolean inSelectMode = false;
    private boolean inDeleteMode = false;
    private boolean inQuitMode = false;

    //item数据比较回调，决定item的显示顺序。
    @Override
    @NonNull
    protected ItemList<User> createItemList() {
        // The adapter is passed both as the editor and as the RecyclerView.Adapter that the
        // callback notifies.
        return new ItemList<>(User.class, new MemberDiffCallback(this, this));
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View itemView, ViewGroup viewGroup, int viewType) {
        return new MemberViewHolder(itemView);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Each row starts as an empty AnimateDeleteLayout; MemberViewHolder inflates and adds the
        // content.
        return new AnimateDeleteLayout(context);
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder viewHolder, int index, int absIndex, int payloadCount) {
        MemberViewHolder holder = (MemberViewHolder) viewHolder;
        User user = getItem(index);
        String avatarUrl = user.avatar;
        String name = user.nickName;
        String inviteTime = DateUtils.DateType.formatDate(user.joinTime);
        String isOwner = user.remark;
        StringBuilder desc = new StringBuilder();
        // Hidden users get the creation text, such as "<date>,创建本相册". Others get the date, the
        // remark and the invite text.
        if (user.hidden) {
            desc.append(inviteTime).append(",").append("创建本相册");
        } else {
            desc.append(inviteTime).append(",").append(isOwner).append("邀请加入");
        }
        // The number in photoNumText is vipLevel, the field MemberDiffCallback sorts by. The
        // delete listener set next is rebuilt on each bind, so a recycled row reports its current
        // user.
        String photoNum = String.valueOf(user.vipLevel);
        ((AnimateDeleteLayout) viewHolder.itemView).setOnDeleteClickListener(new MemberDeleteListener(this, user));
        ((LoadBuilder) Graffito.with(context).from(avatarUrl).apply(ImageLoadPresets.FACE_LARGE_OUTLINE)).into(holder.avatar);
        holder.nameText.setText(name);
        if (user.hidden) {
            holder.nameText.setTextColor((context.getResources().getColor(R.color.wyg_text_color_album_creater)));
        }
        holder.descText.setText(desc);
        holder.photoNumText.setText(photoNum);
        // Select mode slides the button in for non-hidden users; slideIn skips rows that are
        // already shown.
        if (inSelectMode && !user.hidden) {
            holder.showDeleteButton();
        }
        // Delete mode, and any hidden user, slide the button out. This runs after the check above,
        // so hidden users never keep a shown button.
        if (inDeleteMode || user.hidden) {
            holder.hideDeleteButton();
        }
    }

    /**
     * 开始显示Item的删除按钮。
     */
    public void enterSelectMode() {
        // Also sets inQuitMode, which the activity reads to show the cancel label.
        inSelectMode = true;
        inDeleteMode = false;
        inQuitMode = true;
        notifyDataSetChanged();
    }

    /**
     * 开始隐藏Item的删除按钮。
     */
    public void enterDeleteMode() {
        inDeleteMode = true;
        inSelectMode = false;
        inQuitMode = false;
        notifyDataSetChanged();
    }

    public boolean isInQuitMode() {
        return inQuitMode;
    }

    /**
     * inQuitMode decides the direction: the first call enters select mode, the next enters delete
     * mode, and so on.
     */
    public void toggleMode() {
        if (!inQuitMode) {
            enterSelectMode();
        } else {
            enterDeleteMode();
        }
    }

    public void setMemberActionListener(MemberActionListener listener) {
        this.memberActionListener = listener;
    }

    public MemberAdapter(Context context) {
        super(context);
    }

}
