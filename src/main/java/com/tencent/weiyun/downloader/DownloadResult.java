package com.tencent.weiyun.downloader;

import com.squareup.okhttp.Headers;

import java.io.InputStream;

/**
 * the download response;
 * <p/>
 * 1.header info
 * 2.body info
 * 3.status code
 */
public class DownloadResult {

    /**
     * Fixed for the result's life. ResponseBuilder.build() ensures it is not null.
     */
    final DownloadRequest request;
    /** the download file path. */
    String path;
    String bodyInfo;
    /**
     * HTTP status code.
     */
    int code;
    /** the response info */
    ResponseInfo responseType;
    /** the response headers*/
    Headers headers;
    /**
     * statistics of the download task
     */
    TaskStats status;

    /** response body , use input stream as something input vector. */
    InputStream body;

    /**
     * Built only through ResponseBuilder.build(), which requires a request and a code of 0 or
     * more.
     */
    DownloadResult(ResponseBuilder builder) {
        this.bodyInfo = builder.bodyInfo;
        this.code = builder.code;
        this.responseType = builder.responseType;
        this.headers = builder.headers;
        this.path = builder.path;
        this.status = builder.status;
        this.request = builder.request;
        this.body = builder.body;
    }

    /**
     * The new builder holds the same objects, including the body stream. Reading it through one
     * shows in the other.
     */
    public ResponseBuilder toBuilder() {
        return new ResponseBuilder(this);
    }

    public int getCode() {
        return code;
    }

    public ResponseInfo getResponseInfo() {
        return responseType;
    }

    public Headers getHeaders() {
        return headers;
    }

    /**
     * Returns the value of the header with the specified name,
     * {@code null} if there are no headers or no such header.
     *
     * @param key the header name.
     * @return the target value
     */
    public String getHeader(String key) {
        return headers == null ? null : headers.get(key);
    }

    public TaskStats getStats() {
        return status;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    public String getDetails() {
        return bodyInfo;
    }

    @Override
    public String toString() {
        // Leaves out headers, body and stats.
        return "DownloadResponse{" +
                "code=" + code +
                ", bodyInfo='" + bodyInfo + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
