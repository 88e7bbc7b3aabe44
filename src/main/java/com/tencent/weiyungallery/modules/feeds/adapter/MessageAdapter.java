/*
 * Binds Feed notification records into one list layout: for each row it builds the time text, then
 * picks a description and an optional cover image by the feed's kind (photo, video, type 1 or type
 * 2), loads the cover and the user's avatar with Graffito, and attaches a MessageClickListener.
 * That listener tests the kind the same way to choose where a tap leads, so a new kind needs a
 * branch in both places.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.feeds.bean.Feed;
import com.tencent.weiyungallery.ui.bean.BaseBean;
import com.tencent.weiyungallery.ui.widget.recycler.BaseRecyclerAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.Graffito;

public class MessageAdapter extends BaseRecyclerAdapter<Feed>{

    /**
     * Log tag, also used by FeedFetchCallback.
     */
    private final String tag = "message_adapter";

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected  ItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType) {
        // Every view type gets a MessageViewHolder, matching the single layout inflated in
        // createItemView.
        return new MessageViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder itemViewHolder, int dataPosition, int position, int viewType) {
        MessageViewHolder holder = (MessageViewHolder) itemViewHolder;
        Feed feed = getItem(position);
        String path = feed.user.avatar;
        BaseBean bean = null;
        StringBuilder desc = new StringBuilder();

        // today's messages show only the time, older ones the date as well
        String timeStr = "";
        // A message from today shows only the time; an older one shows the formatted date, two
        // spaces, then the time.
        if (DateUtils.isToday(feed.createTime)) {
            timeStr = DateUtils.formatTime(feed.createTime);
        } else {
            timeStr = DateUtils.DateType.formatDate(feed.createTime) + "  " + DateUtils.formatTime(feed.createTime);
        }

        if (feed.isPhotoFeed()) {
            desc.append("赞了这条动态");
            holder.description.setText(desc);
            if (null != feed.photo && !TextUtils.isEmpty(feed.photo.thumbUrl)) {
                bean = feed.photo;
            }
        }else if (feed.isVideoFeed()){
            // For video feeds, the text comes from feed.comment, and the cover prefers the first
            // photo of feedData when it has a thumbnail, falling back to feed.photo.
            desc.append(feed.comment.content);
            holder.description.setText(desc);
            if (feed.feedData != null && !feed.feedData.photos.isEmpty()
                    && feed.feedData.photos.get(0) != null
                    && !TextUtils.isEmpty(feed.feedData.photos.get(0).thumbUrl)) {
                bean = feed.feedData.photos.get(0);
            }

            if (bean == null) {
                if (feed.photo != null
                        && !TextUtils.isEmpty(feed.photo.thumbUrl)) {
                    bean = feed.photo;
                }
            }
        }else if (feed.type == 1) {
            String albumName = null != feed.albumDir ? feed.albumDir.name : "";
            desc.append(" 加入了相册 ").append(albumName);
            SpannableString ss = new SpannableString(desc);
            // Colors only the trailing album name: with a four-character name the span runs from
            // the text length minus four to the end, and an empty name gives an empty span.
            ss.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.wyg_text_feed_name)),
                    desc.length() - albumName.length(), desc.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.description.setText(ss);

            // This null check guards the choice of a cover.
            if(null != feed.albumDir && feed.albumDir.albumKey != null) {
                bean = feed.albumDir;
            }
        } else if (feed.type == 2){
            String albumName = null != feed.albumDir ? feed.albumDir.name : "";
            desc.append(" 离开了相册 ").append(albumName);
            SpannableString ss = new SpannableString(desc);
            ss.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.wyg_text_feed_name)),
                    desc.length() - albumName.length(), desc.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.description.setText(ss);

            if(null != feed.albumDir && feed.albumDir.albumKey != null) {
                bean = feed.albumDir;
            }
        } else {
            // Any other type hides the description and only logs; the cover and avatar below are
            // still set.
            holder.description.setVisibility(View.GONE);
            Logger.logInfo(tag, "unknown type");
        }

        // Shows the cover only when a branch chose a bean with a usable thumbnail or album key;
        // otherwise it is hidden, so a recycled row loses its old cover.
        if(null != bean) {
            holder.cover.setVisibility(View.VISIBLE);
            Graffito.with(context)
                    .from(bean)
                    .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                    .into(holder.cover);
        } else {
            holder.cover.setVisibility(View.GONE);
        }

        // The avatar is loaded for every type from feed.user.avatar.
        Graffito.with(context)
                .from(path)
                .apply(ImageLoadPresets.FACE_LARGE_OUTLINE)
                .into(holder.avatar);

        holder.time.setText(timeStr);
        holder.nickname.setText(feed.user.nickName);

        holder.itemView.setOnClickListener(new MessageClickListener(this, feed));
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.listitem_message, parent, false);
    }
}
