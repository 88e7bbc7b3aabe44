package com.tencent.weiyun.compressor;

/**
 * 压缩任务回调
 */
public interface CompressCallback {

    /**
     * 任务开始执行时回调
     * @param request 压缩请求
     */
    void onStart(CompressRequest request);

    /**
     * 任务执行进度回调
     * @param request 压缩请求
     * @param fullSize 待压缩的总大小
     * @param compressedSize 已压缩的进度
     */
    void onProgress(CompressRequest request, long fullSize, float compressedSize);

    /**
     * 任务结束时回调
     * @param request 压缩请求
     * @param success 是否压缩成功
     * @param response 压缩结果
     */
    void onFinish(CompressRequest request, boolean success, CompressResponse response);
}
