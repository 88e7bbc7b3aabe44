/*
 * A public-field holder. titleJson and descJson keep their JSON as unparsed strings. The files,
 * comments and likers lists start as empty ArrayLists, so callers can append without a null check.
 */
package com.tencent.weiyun.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An MV made from photos of an album; dirKey is the address of its page.
 */
public class MvData {
    public String id;
    public String dirKey;
    public String titleJson;
    public String descJson;
    public int status;
    public long createTime;
    public long modifyTime;
    public ShareAlbumDir dir;
    public UserInfo owner;
    public List<WeiyunFile> files = new ArrayList<WeiyunFile>();
    public List<CommentInfo> comments = new ArrayList<CommentInfo>();
    public List<UserInfo> likers = new ArrayList<UserInfo>();
}
