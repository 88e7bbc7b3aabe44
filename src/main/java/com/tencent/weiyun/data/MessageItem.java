/*
 * A plain holder with no logic. type is a raw int, and the fields filled depend on which event it
 * describes.
 */
package com.tencent.weiyun.data;

/**
 * A message for the user: someone commented, liked or joined; the other fields say on what.
 */
public class MessageItem {
    public String id;
    public int type;
    public long createTime;
    public UserInfo user;
    public CommentInfo comment;
    public FeedEntity feedData;
    public WeiyunFile photo;
    public ShareAlbumDir albumDir;
}
