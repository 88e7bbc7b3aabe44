/*
 * Feed row holder for MV posts. It inherits the shared author, like and comment views from
 * NormalFeedHolder, then looks up the MV cover image, title, creator text and container view in
 * the same item view.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

import corona.graffito.visual.ImageViewEx;

public class MvFeedHolder extends NormalFeedHolder {


    public ImageViewEx cover;
    public TextView title;
    public TextView creator;
    public View mvView;

    public MvFeedHolder(View itemView) {
        super(itemView);
        cover = (ImageViewEx) itemView.findViewById(R.id.mv_cover);
        title = (TextView) itemView.findViewById(R.id.mv_title);
        creator = (TextView) itemView.findViewById(R.id.mv_creater);
        mvView = itemView.findViewById(R.id.mv_view);
    }

}
