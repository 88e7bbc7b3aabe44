/*
 * Holds a share's id, URL, password and title as plain strings.
 */
package com.tencent.weiyun.data;

public class ShareLink {
    public String shareId;
    public String shareUrl;
    public String sharePassword;
    public String title;
}
