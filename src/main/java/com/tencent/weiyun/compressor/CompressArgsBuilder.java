/*
 * A fluent builder: every setter stores one value and returns this, so calls can be chained.
 * build() passes the builder itself to the CompressArgs constructor, which reads these
 * package-private fields. Nothing is checked here, so any field left unset keeps its Java default
 * (null, 0 or false).
 */
package com.tencent.weiyun.compressor;

/**
 * Collects the arguments of one request. A max width or height of 0 keeps the source's size on
 * that side, and a max bitrate of 0 sets no bitrate limit.
 */
public class CompressArgsBuilder {
    String sourcePath;
    String mimeType;
    long duration;
    int width;
    int height;
    String targetPath;
    boolean autoRotate;
    boolean webp;
    int quality;
    long maxBitrate;
    int targetWidth;
    int targetHeight;

    /**
     * Stored as sourcePath, the file that is read.
     */
    public CompressArgsBuilder setPath(String path) {
        sourcePath = path;
        return this;
    }

    public CompressArgsBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public CompressArgsBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public CompressArgsBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * In milliseconds.
     */
    public CompressArgsBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Stored as targetPath, where the result is written.
     */
    public CompressArgsBuilder setOutputPath(String path) {
        targetPath = path;
        return this;
    }

    /**
     * Stored in targetWidth; 0 keeps the source width, as the class comment says.
     */
    public CompressArgsBuilder setMaxWidth(int maxWidth) {
        targetWidth = maxWidth;
        return this;
    }

    public CompressArgsBuilder setMaxHeight(int maxHeight) {
        targetHeight = maxHeight;
        return this;
    }

    /**
     * In bits per second.
     */
    public CompressArgsBuilder setMaxBitrate(long maxBitrate) {
        this.maxBitrate = maxBitrate;
        return this;
    }

    public CompressArgsBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /**
     * Each call creates a new CompressArgs from the builder's current fields.
     */
    public CompressRequest.CompressArgs build() {
        return new CompressRequest.CompressArgs(this);
    }
}
