/*
 * Drives the red points for feeds and messages. The check methods ask the share album manager for
 * feeds or messages and pass the result to a callback that holds this helper; broadcastMsgId and
 * the clear methods post RedPointMessage events. checkFirstLaunch seeds the stored message id only
 * when it is empty, and checkMessages fetches only when that id exists or the caller forces it.
 */
package com.tencent.weiyungallery.favorite;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.PrefsUtils;

import vapor.event.EventCenter;

public class RedPointHelper {

    private final String tag = "redpoint helper";

    /**
     * Unread count for the next type 2 broadcast, reset to zero each time consumePendingCount
     * reads it.
     */
    int pendingCount = 0;

    public RedPointHelper() {

    }

    /**
     * 查询最新动态
     */
    public void checkLatestFeed() {
        //查询操作
        AccountManager.getInstance().getShareAlbumManager().fetchFeedList(true, new RedPointFeedCallback(this));
    }

    /**
     * 拉取消息
     *
     * @param pull 本地lastID 为空的情况下是否要拉取最新消息
     */
    public void checkMessages(boolean pull) {
        // Example: with no stored id, checkMessages(false) does nothing and checkMessages(true)
        // fetches; with a stored id both fetch.
        if (TextUtils.isEmpty(PrefsUtils.getMsgLastCheck())) {
            if (pull) {
                AccountManager.getInstance().getShareAlbumManager().fetchMessageList(true, new RedPointFetchCallback(this));
            }
        } else {
            AccountManager.getInstance().getShareAlbumManager().fetchMessageList(true, new RedPointFetchCallback(this));
        }
    }

    /**
     * 初始化:查询最新消息，设置lastCheckID
     */
    public void checkFirstLaunch() {
        //查询，设置ID
        String latestId = PrefsUtils.getMsgLastCheck();
        Logger.logInfo(tag, "latest id " + latestId);
        if (TextUtils.isEmpty(latestId)) {
            AccountManager.getInstance().getShareAlbumManager().fetchMessageList(true, new RedPointMsgListCallback(this));
        }
    }

    /**
     * 广播红点消息，并带上累计的未读数
     *
     * @param unreadId 首条消息的缩略图地址
     */
    void broadcastMsgId(String unreadId) {
        RedPointMessage message = new RedPointMessage();
        message.type = 2;
        // Reading the count also zeroes it, so two broadcasts in a row report the gathered count
        // once and the second carries 0.
        message.count = consumePendingCount();
        message.thumbUrl = unreadId;
        EventCenter.getInstance().postNormal(message);
    }

	public void clearFeedRedPoint() {
		RedPointMessage message = new RedPointMessage();
        message.type = 1;
        message.clear = true;
        EventCenter.getInstance().postNormal(message);
	}
    
	/**
	 * Sends type 2 with clear set to true.
	 */
	public void clearMessageRedPoint() {
		RedPointMessage message = new RedPointMessage();
        message.type = 2;
        message.clear = true;
        EventCenter.getInstance().postNormal(message);
	}
    
	
    public int consumePendingCount() {
        int count = pendingCount;//复制
        pendingCount = 0;//重置
        return count;//返回
    }

    /**
     * 提取消息的缩略图
     */
    public String extractMsgId(MessageItem ms) {
        // Returns null when the message has no photo, so the thumbnail passed on may be null.
        String url = null;
        if (ms.photo != null) {
            url = ms.photo.thumbUrl;
        }
        return url;
    }

}
