/*
 * A public-field holder. The three list fields start as empty ArrayLists, so callers can append
 * without null checks. Which of files, mv or shuoShuo is filled follows type.
 */
package com.tencent.weiyun.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the feed: photos (type 0), an MV (1) or a text post (2) added to an album.
 */
public class FeedEntity {
    public String feedId;
    public int type;
    public long time;
    public UserInfo owner;
    public ShareAlbumDir album;
    public List<WeiyunFile> files = new ArrayList<WeiyunFile>();
    public MvData mv;
    public ShuoShuoData shuoShuo;
    public List<UserInfo> likeUsers = new ArrayList<UserInfo>();
    public List<CommentInfo> comments = new ArrayList<CommentInfo>();
}
