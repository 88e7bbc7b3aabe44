/*
 * A plain holder of server values. boolItem packs several flags into one int, read with a bit
 * mask.
 */
package com.tencent.weiyun.data;

/**
 * Settings the server keeps for the user.
 */
public class UserConfig {
    public int pageSize;
    public int cacheSize;
    public int thumbSize;
    // bit 2 set: editing switched off
    public int boolItem;
    public String mvUrl;
}
