package com.tencent.weiyun.upload;

/**
 * The kind of upload a command-channel request registers.
 */
public enum UploadType {
}
