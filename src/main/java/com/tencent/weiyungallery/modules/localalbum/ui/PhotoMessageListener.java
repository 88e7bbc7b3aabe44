/*
 * Bridges the recognition SDK's photo callback to the YouTuTestActivity handler. Each photo is
 * wrapped in a message with what 0 and the photo as obj, so the activity processes it on the
 * handler's thread.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.os.Message;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.ytminicnnsdk.PhotoListener;

class PhotoMessageListener implements PhotoListener<PhotoItem> {

    final YouTuTestActivity youTuTestActivity;

    PhotoMessageListener(YouTuTestActivity activity) {
        this.youTuTestActivity = activity;
    }

    @Override
    public void sendPhoto(PhotoItem photo) {
        Message message = new Message();
        message.what = 0;
        message.obj = photo;
        youTuTestActivity.getHandler().sendMessage(message);
    }
}
