/*
 * InputStream over a response body that forwards every read, skip, mark and reset call to the
 * wrapped source. Closing it also hands the Response to HttpClientFactory.closeResponse, so one
 * close call releases both the stream and the response.
 */
package com.tencent.weiyun.downloader.utils;

import com.squareup.okhttp.Response;
import com.tencent.weiyun.downloader.http.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResponseInputStream extends InputStream {
    private final Response response;
    private final InputStream source;

    private ResponseInputStream(Response response, InputStream source) {
        this.response = response;
        this.source = source;
    }

    /**
     * Returns null instead of a wrapper when there is no source, so callers must check the result.
     */
    public static ResponseInputStream wrap(Response response, InputStream source) {
        if (source == null) {
            return null;
        }
        return new ResponseInputStream(response, source);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() {
        DownloaderUtils.closeQuietly(source);
        HttpClientFactory.closeResponse(response);
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return source.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return source.read(buffer, byteOffset, byteCount);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return source.skip(byteCount);
    }
}
