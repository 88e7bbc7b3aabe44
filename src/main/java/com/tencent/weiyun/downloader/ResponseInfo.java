/*
 * Filled while one response is handled: TmpFileHandler reads rangeStart, startRange and
 * lastModified in isValidResponse to set acceptRange and acceptModified, and adds each written
 * chunk to recvSize in saveResponse.
 */
package com.tencent.weiyun.downloader;

/**
 * What one HTTP exchange said about the body: the request's Accept and Range, and the response's
 * type, lengths and ranges.
 */
public class ResponseInfo {
    public String acceptType;
    /** first byte asked for by the Range header, 0 without one. */
    public long rangeStart;
    public String contentType;
    /**
     * Length of this response's body only, not of the whole file.
     */
    public long contentLength;
    public boolean noCache;
    public long size;
    public String lastModified;
    /** total length, start and end of the Content-Range header. */
    public long wholeRange;
    public long startRange;
    public long endRange;
    /** body bytes written to the temp file. */
    public long recvSize;
    public int responseCode;
    /** whether the server answered the Range header with that range. */
    public boolean acceptRange;
    /** whether the file was unchanged since the part in the temp file was received. */
    public boolean acceptModified;
}
