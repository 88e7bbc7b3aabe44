/*
 * Collects four display flags for the share album list and passes itself to
 * ShareAlbumListOptions.fromSettings on build. Setters return the builder so calls can be chained.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

public class ShareAlbumListOptionsBuilder {

    /**
     * No setter exists, so this is true for every builder. Select mode defaults to on, while feeds
     * and messages default to off.
     */
    private boolean syncOnResume = true;
    private boolean selectMode = true;
    private boolean showFeeds = false;
    private boolean showMessages = false;

    public ShareAlbumListOptionsBuilder() {
    }

    public boolean getSyncOnResume() {
        return syncOnResume;
    }

    public boolean getShowFeeds() {
        return showFeeds;
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    public boolean getShowMessages() {
        return showMessages;
    }

    /**
     * Each setter overwrites only its own flag and leaves the others at their current values.
     */
    public ShareAlbumListOptionsBuilder setSelectMode(boolean selectModel) {
        selectMode = selectModel;
        return this;
    }

    public ShareAlbumListOptionsBuilder setShowFeeds(boolean showCover) {
        showFeeds = showCover;
        return this;
    }

    public ShareAlbumListOptionsBuilder setShowMessages(boolean showMsg) {
        showMessages = showMsg;
        return this;
    }

    /**
     * fromSettings reads the flags through the getters as they stand at this call.
     */
    public ShareAlbumListOptions build() {
        return ShareAlbumListOptions.fromSettings(this);
    }
}
