/*
 * Maps a FeedData type code to its row layout and view holder. inflateItem creates the view and
 * createHolder wraps that same view in the matching holder, so both must be called with the same
 * type. Any code other than PHOTO, MV or SHUOSHUO throws a RuntimeException that carries the type.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;

public class FeedHolderFactory {


    public static BaseFeedHolder createHolder(int type, View itemView) {
        BaseFeedHolder holder;
        switch (type) {
            case FeedData.PHOTO:
                holder = new PhotoWallFeedHolder(itemView);
                break;
            case FeedData.MV:
                holder = new MvFeedHolder(itemView);
                break;
            case FeedData.SHUOSHUO:
                holder = new ShuoShuoFeedHolder(itemView);
                break;
            default:
                throw new RuntimeException("feed type error !!! \u208d\u208d (\u0328\u0321 \u203e\u1dc4\u15e3\u203e\u1dc5 )\u0327\u0322 \u208e\u208e type = " + type);
        }


        return holder;
    }

    /**
     * SHUOSHUO and MV rows are inflated against the parent with attachToRoot false, so the
     * parent's layout params apply but the view is not added to it. The PHOTO row is inflated with
     * no parent.
     */
    public static View inflateItem(int feedType, ViewGroup parent, LayoutInflater inflater) {

        switch (feedType) {
            case FeedData.PHOTO:
                return inflater.inflate(R.layout.listitem_feeds_normal, null);
            case FeedData.SHUOSHUO:
                return inflater.inflate(R.layout.item_feed_shuoshuo, parent, false);
            case FeedData.MV:
                return inflater.inflate(R.layout.item_feed_mv, parent, false);
            default:
                throw new RuntimeException("feed type error !!! \u208d\u208d (\u0328\u0321 \u203e\u1dc4\u15e3\u203e\u1dc5 )\u0327\u0322 \u208e\u208e type = " + feedType);
        }
    }
}
