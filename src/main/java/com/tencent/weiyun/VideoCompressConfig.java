/*
 * Mutable holder for width, height and bitrate limits; the fields start at 0, so a new instance
 * means all defaults.
 */
package com.tencent.weiyun;

/**
 * Limits for videos compressed before upload; a value of 0 or less means the default.
 */
public class VideoCompressConfig {

    public int maxWidth;
    public int maxHeight;
    public long maxBitrate;
}
