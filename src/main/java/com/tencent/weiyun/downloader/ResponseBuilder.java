/*
 * Gathers the parts of a download response and builds a DownloadResult; a result can turn back
 * into a builder through the package constructor. build checks that a request is set and that the
 * status code is not negative. copy and clone give a shallow copy.
 */
package com.tencent.weiyun.downloader;

import com.squareup.okhttp.Headers;

import java.io.InputStream;

public class ResponseBuilder implements Cloneable {

    /**
     * HTTP status code.
     */
    int code = 0;
    /**
     * Response headers.
     */
    Headers headers;

    ResponseInfo responseType;

    DownloadRequest request;

    /** response body , use input stream as something input vector. */
    InputStream body;

    String bodyInfo;

    /** the file path. */
    String path;

    /**
     * statistics of the download task
     */
    TaskStats status;

    public ResponseBuilder() {

    }

    /**
     * Copies each field from the result, so both share the same body stream, headers and stats
     * objects.
     */
    ResponseBuilder(DownloadResult response) {
        this.bodyInfo = response.bodyInfo;
        this.code = response.code;
        this.responseType = response.responseType;
        this.headers = response.headers;
        this.path = response.path;
        this.status = response.status;
        this.request = response.request;
        this.body = response.body;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here and the result is not
     * null. The copy shares its headers, request, body stream and stats with this builder.
     */
    protected ResponseBuilder copy() {
        ResponseBuilder builder = null;
        try {
            builder = (ResponseBuilder) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return builder;
    }

    public ResponseBuilder setRequest(DownloadRequest request) {
        this.request = request;
        return this;
    }

    public ResponseBuilder withHeaders(Headers headers) {
        this.headers = headers;
        return this;
    }

    public ResponseBuilder withBodyInfo(String bodyInfo) {
        this.bodyInfo = bodyInfo;
        return this;
    }

    public ResponseBuilder withCode(int code) {
        this.code = code;
        return this;
    }

    public ResponseBuilder withResponseType(ResponseInfo responseType) {
        this.responseType = responseType;
        return this;
    }

    /**
     * Replaces any stats set earlier instead of merging them.
     */
    public ResponseBuilder addStats(TaskStats status) {
        this.status = status;
        return this;
    }

    public ResponseBuilder setFilePath(String path) {
        this.path = path;
        return this;
    }

    public ResponseBuilder stream(InputStream body) {
        this.body = body;
        return this;
    }

    @Override
    protected Object clone() {
        return copy();
    }

    /** build the download download response object */
    public DownloadResult build() {
        if (null == request) {
            throw new IllegalStateException("request == null");
        }
        // The code starts at 0, which passes; for example -1 throws.
        if (code < 0) {
            throw new IllegalStateException("code < 0: " + code);
        }
        return new DownloadResult(this);
    }
}
