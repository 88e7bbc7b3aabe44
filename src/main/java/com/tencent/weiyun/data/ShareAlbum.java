/*
 * Holds a shared album's metadata, owner and members, a file count, a quick-view list of files and
 * sub-albums, and the album's directory key info.
 */
package com.tencent.weiyun.data;

import java.util.List;

public class ShareAlbum {
    // 相册基本信息
    public String albumId;
    public String albumName;
    public String coverUrl;
    public String description;
    public long createTime;
    public long updateTime;

    // 相册拥有者信息
    public UserInfo owner;

    // 相册成员信息
    public List<UserInfo> members;

    // 相册快速统计
    public int fileCount;

    // 相册快速浏览
    public List<WeiyunFile> files;
    public List<MvItemCreator> subAlbums;

    // 相册Key信息
    public ShareAlbumDir shareInfo;
}
