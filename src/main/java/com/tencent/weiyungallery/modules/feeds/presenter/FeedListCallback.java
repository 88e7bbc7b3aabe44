/*
 * Rebuilds the presenter's feed list and both of its photo lists from a full feed-list fetch, then
 * posts FEED_MSG_FIRST. Each entity becomes a FeedData, and hidden feeds are skipped. Each
 * remaining feed adds all its items to allPhotos and what a cell shows to visiblePhotos. The first
 * entity's time is saved through PrefsUtils as the feeds last-check mark, and hasMoreFeeds is set
 * for paging.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

class FeedListCallback extends ShareAlbumFeedListCallback{
    final FeedsPresenter presenter;

    FeedListCallback(FeedsPresenter feedsPresenter) {
        this.presenter = feedsPresenter;
    }

    @Override
    public void onSuccess(List<FeedEntity> feedEntities, boolean isComplete) {
        if(feedEntities.isEmpty()){
            // An empty result still posts FEED_MSG_FIRST, but feeds and the photo lists are not
            // cleared, so their earlier contents stay.
            presenter.sendEmptyMessage(presenter.FEED_MSG_FIRST);
        }else{
            if (feedEntities != null && !feedEntities.isEmpty()) {
                PrefsUtils.setFeedsLastCheck(feedEntities.get(0).time);
            }
            List<FeedData> visibleFeeds = new ArrayList<FeedData>();
            // Both photo lists are cleared before the loop so a reload does not duplicate items,
            // while feeds is replaced only after the loop finishes.
            presenter.allPhotos.clear();
            presenter.visiblePhotos.clear();
            for (FeedEntity feedEntity: feedEntities){
                FeedData feedData = FeedData.from(feedEntity);
                if (!presenter.isVisibleFeed(feedData)) {
                    continue;
                }
                switch (feedData.getType()) {
                    case 0:
                        // a feed cell shows at most nine photos
                        List<PhotoItem> visiblePhotos = new ArrayList<PhotoItem>();
                        for (PhotoItem photo: feedData.photos){
                            // Each photo is stamped with the entity's feedId before it is stored
                            // in either list.
                            photo.feedId = feedEntity.feedId;
                            // For example, a feed of 12 photos puts its first 9 into visiblePhotos
                            // and all 12 into allPhotos.
                            if (visiblePhotos.size() < 9) {
                                visiblePhotos.add(photo);
                            }
                            presenter.allPhotos.add(photo);
                        }
                        presenter.visiblePhotos.addAll(visiblePhotos);
                        break;
                    case 1:
                        // Types 1 and 2 each add a single item, the mv or shuoShuo object, to both
                        // lists; any other type adds no photos, but the feed is still listed.
                        presenter.allPhotos.add(feedData.mv);
                        presenter.visiblePhotos.add(feedData.mv);
                        break;
                    case 2:
                        presenter.allPhotos.add(feedData.shuoShuo);
                        presenter.visiblePhotos.add(feedData.shuoShuo);
                        break;
                    default:
                        break;
                }
                // Visibility is checked before the photo lists are filled, so a hidden feed's items
                // do not appear in them.
                if (presenter.isVisibleFeed(feedData)) {
                    visibleFeeds.add(feedData);
                }
            }

            presenter.feeds.clear();
            // feeds is filled again in server order, holding only the feeds that passed the
            // visibility check.
            presenter.feeds.addAll(visibleFeeds);
            // The inverse of the callback's isComplete flag is stored as hasMoreFeeds.
            presenter.hasMoreFeeds = !isComplete;
            presenter.sendEmptyMessage(presenter.FEED_MSG_FIRST);
        }
    }

    @Override
    public void onFailure(int i, String s, boolean b) {
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
