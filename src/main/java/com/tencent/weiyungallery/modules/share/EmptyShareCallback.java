/*
 * No-op ShareCallback that ShareFragment installs as its default, so share results are dropped
 * when no other callback is set.
 */
package com.tencent.weiyungallery.modules.share;

/**
 * 空实现
 */
class EmptyShareCallback implements ShareCallback {

    final ShareFragment fragment;

    EmptyShareCallback(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String errorMsg, int errorCode) {

    }


}
