/*
 * Holds the views of one member row. The constructor inflates the member item layout once and
 * looks up the avatar and three text views in it. It then adds that layout to the row's
 * AnimateDeleteLayout as its content. Show and hide calls are passed on to that layout's slide
 * animations.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

import corona.graffito.visual.ImageViewEx;

/**
 *
 * 为了快速索引到子项树中的下层结点
 *
 */
public class MemberViewHolder extends SelectableItemViewHolder {
    private AnimateDeleteLayout animateLayout;
    public LayoutInflater inflater;
    public ImageViewEx avatar;
    public TextView nameText;
    public TextView descText;
    public TextView photoNumText;
    public ViewGroup contentView;

    public MemberViewHolder(View itemView) {
        super(itemView);
        animateLayout = (AnimateDeleteLayout) itemView;
        // Set before getItemContent runs, because inflation needs it.
        inflater = LayoutInflater.from(itemView.getContext());
        ViewGroup groupView = getItemContent();
        // Children are found before the content is attached. Attaching only takes effect for the
        // row's first content view.
        avatar = (ImageViewEx) groupView.findViewById(R.id.avatar);
        nameText = (TextView) groupView.findViewById(R.id.text_name);
        descText = (TextView) groupView.findViewById(R.id.text_desc);
        photoNumText = (TextView) groupView.findViewById(R.id.text_photo_num);
        ((AnimateDeleteLayout) itemView).setContentView(groupView);
    }

    private ViewGroup getItemContent() {
        // Returns the cached content on later calls.
        if (contentView != null) {
            return contentView;
        } else {
            // Inflated with the row as parent so its params are built as
            // LinearLayout.LayoutParams, which onLayout casts to. It is not attached here;
            // setContentView adds it.
            contentView = (ViewGroup) inflater.inflate(R.layout.listitem_invite_group_member, animateLayout, false);
            return contentView;
        }
    }

    /**
     * Slide in the delete button.
     */
    public void showDeleteButton() {
        ((AnimateDeleteLayout) itemView).slideIn();
    }

    /**
     * Slide out the delete button
     */
    public void hideDeleteButton() {
        ((AnimateDeleteLayout) itemView).slideOut();
    }
}
