package com.tencent.weiyun.upload;

/**
 * The kind of upload asked of the command channel; its upload command tells no kinds apart.
 */
public enum UploadType {
}
