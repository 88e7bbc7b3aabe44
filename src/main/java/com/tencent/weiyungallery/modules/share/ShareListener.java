package com.tencent.weiyungallery.modules.share;

/**
 * Holds one callback per share target; ShareDialog calls the matching one when that menu item is
 * selected.
 */
public interface ShareListener {
    /**
     * QQ
     */
    void onQqShare();

    /**
     * 微信
     */
    void onWechatShare();

    /**
     * 朋友圈
     */
    void onWechatFriendsShare();

    /**
     * QQ空间
     */
    void onQzoneShare();
}
