/*
 * A plain field holder with no logic; callers fill and read the fields directly.
 */
package com.tencent.weiyun.data;

/**
 * A comment, or a reply to replyUser's comment.
 */
public class CommentInfo {
    public String id;
    public String content;
    public long time;
    public String albumName;
    public UserInfo author;
    public UserInfo replyUser;
}
