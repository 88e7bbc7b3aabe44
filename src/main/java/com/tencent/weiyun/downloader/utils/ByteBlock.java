/*
 * Byte array with separate read and write positions, allocated only within this package.
 */
package com.tencent.weiyun.downloader.utils;

public class ByteBlock {
    public byte[] data;
    public int readPos;
    public int writePos;

    ByteBlock(int bufferSize) {
        this.data = new byte[bufferSize];
    }
}
