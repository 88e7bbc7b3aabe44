/*
 * Feed holder built with no item view, passing null to the parent constructor.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

public class EmptyFeedHolder extends BaseFeedHolder{

    protected EmptyFeedHolder() {
        super(null);
    }
}
