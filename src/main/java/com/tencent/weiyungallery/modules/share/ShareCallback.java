package com.tencent.weiyungallery.modules.share;

/**
 * Not called at all when a QQ or QQ空间 share is cancelled.
 */
public interface ShareCallback {

    /**
     * 分享完成
     */
    void onComplete();

    /**
     * 分享失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    void onError(String errorMsg, int errorCode);

}
