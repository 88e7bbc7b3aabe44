/*
 * Holds the views of the feed detail layout, each looked up once by id under the given root so
 * bindFeed can fill them without repeated searches. The casts require those ids to be of the
 * declared view types.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.photowall.FeedPhotoWall;

import corona.graffito.visual.ImageViewEx;

public class FeedDetailViews {
    public TextView titleAuthor;
    public TextView albumName;
    public TextView time;
    public ImageViewEx avatar;
    public FeedPhotoWall photos;

    public FeedDetailViews(View view) {
        bindViews(view);
    }

    private void bindViews(View view) {
        titleAuthor = (TextView) view.findViewById(R.id.text_title_author);
        albumName = (TextView) view.findViewById(R.id.text_album_name);
        time = (TextView) view.findViewById(R.id.text_time);
        avatar = (ImageViewEx) view.findViewById(R.id.avatar);
        photos = (FeedPhotoWall) view.findViewById(R.id.photos);
    }
}
