/*
 * Holds the views of one cloud photo grid cell, each looked up once by id in the constructor so
 * binding code can reach it directly. These are the selection checkbox, a progress ring, a disable
 * wrapper, the media duration badge and video icon, retry text, commenter badge views, the
 * shuoshuoView block, the mv cover block and a GIF marker. The adapter field keeps the
 * PhotoAdapter that created the holder.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.AnimateCheckBox;
import com.tencent.weiyungallery.ui.view.RoundProgress;

import corona.graffito.visual.ImageViewEx;

public class CloudViewHolder extends PhotoViewHolder {
    /**
     * Set from the creating PhotoAdapter and never read inside this class.
     */
    final PhotoAdapter adapter;
    public AnimateCheckBox checkBox;
    public RoundProgress progressBar;
    public View disableWrapper;
    public LinearLayout mediaInfo;
    public TextView mediaDuration;
    public View videoIcon;
    public TextView retryText;

    public ImageViewEx avatar;
    public ImageView chiliIcon;
    public TextView feelingText;
    public TextView feelingAuthor;
    public View shuoshuoView;

    public View mvView;
    public ImageViewEx mvCover;
    public TextView mvTitle;
    public TextView mvCreator;
    public View gifInfo;

    public CloudViewHolder(PhotoAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // findViewById returns null when the inflated layout lacks that id, so these fields are
        // only filled for a layout that contains them.
        checkBox = (AnimateCheckBox) itemView.findViewById(R.id.checkBox);
        progressBar = (RoundProgress) itemView.findViewById(R.id.progressbar);
        disableWrapper = itemView.findViewById(R.id.disable_wrapper);
        mediaInfo = (LinearLayout) itemView.findViewById(R.id.media_info);
        mediaDuration = (TextView) itemView.findViewById(R.id.media_duration);
        videoIcon = itemView.findViewById(R.id.video_icon);
        retryText = (TextView) itemView.findViewById(R.id.tv_retry);

        // Same commenter badge ids that FeedPhotoWall.updateBadges toggles by comment count.
        avatar = (ImageViewEx) itemView.findViewById ( R.id.commenter_avatar );
        chiliIcon = (ImageView) itemView.findViewById ( R.id.chili );
        feelingText = (TextView) itemView.findViewById(R.id.text_feeling);
        feelingAuthor = (TextView) itemView.findViewById(R.id.text_feeling_author);
        shuoshuoView = itemView.findViewById ( R.id.shuoshuo_view );

        mvView = itemView.findViewById(R.id.mv_view);
        mvCover = (ImageViewEx)itemView.findViewById(R.id.mv_cover);
        mvTitle = (TextView)itemView.findViewById(R.id.mv_title);
        mvCreator = (TextView)itemView.findViewById(R.id.mv_creater);
        gifInfo = itemView.findViewById(R.id.gif_info);
    }
}
