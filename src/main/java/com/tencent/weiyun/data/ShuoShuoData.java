/*
 * A public-field holder for one post. comments and likers start as empty ArrayLists, so likes and
 * comments can be appended directly.
 */
package com.tencent.weiyun.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A text post in an album.
 */
public class ShuoShuoData {
    public String id;
    public String text;
    public int count;
    public long createTime;
    public long modifyTime;
    public ShareAlbumDir dir;
    public UserInfo owner;
    public WeiyunFile cover;
    public List<CommentInfo> comments = new ArrayList<CommentInfo>();
    public List<UserInfo> likers = new ArrayList<UserInfo>();
}
