/*
 * A public-field holder. albumKey and thumbKey are raw byte arrays, so compare them with
 * Arrays.equals, not ==. members starts as an empty ArrayList, and owner is kept in its own field.
 */
package com.tencent.weiyun.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared album: its keys, names, counts, cover, owner and members.
 */
public class ShareAlbumDir {
    public byte[] albumKey;
    public byte[] thumbKey;
    public String name;
    public String displayName;
    public String description;
    public String thumbUrl;
    public long createTime;
    public long modifyTime;
    public int photoCount;
    public int videoCount;
    public WeiyunFile coverFile;
    public UserInfo owner;
    public List<UserInfo> members = new ArrayList<UserInfo>();
}
