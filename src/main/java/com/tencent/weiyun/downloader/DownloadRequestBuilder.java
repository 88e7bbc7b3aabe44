/*
 * Collects request settings through chained setters and turns them into a DownloadRequest. build
 * requires a url and runs the query-parameter step on it first. Only after that does it give an
 * empty key the url's value, so a defaulted key matches the final url.
 */
package com.tencent.weiyun.downloader;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * builder of a download request;
 * <p/>
 * 1.the url
 * 2.the request referrer;
 * 3.the user defined business data;
 */
public class DownloadRequestBuilder {

    /** the key of the request, the url by default*/
    String requestKey;
    /** the request url*/
    String url;

    String host;
   
    String referrer;

    /** query parameters appended to the url */
    private Map<String, String> queryParams;

    Object businessData;

    Map<String, String> headers;

    int requestType = 0;

    long maxBytes = -1;

    boolean cached = true;

    DownloadListener listener;

    long offset = 0;

    String[] paths;

    int priority;

    OutputStream output;

    public DownloadRequestBuilder() {

    }

    public DownloadRequestBuilder withRequestKey(String requestKey){
        this.requestKey = requestKey;
        return this;
    }

    public DownloadRequestBuilder withRequestType(int requestType) {
        // Any type other than 1 is stored as 0; for example 2 becomes 0.
        this.requestType = requestType == 1 ? 1 : 0;
        return this;
    }

    public DownloadRequestBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder withHost(String host) {
        this.host = host;
        return this;
    }
    
    public DownloadRequestBuilder withPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequestBuilder withPaths(String[] paths){
    		this.paths = paths;
        return this;
    }
    
    public DownloadRequestBuilder withListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequestBuilder withMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
        return this;
    }

    public DownloadRequestBuilder withHeader(String key, String val) {
        // A null key or value is ignored; the map is created on first use, and a repeated key
        // replaces the earlier value.
        if(key == null || val == null){
            return this;
        }
        if(headers == null){
            headers = new HashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    public DownloadRequestBuilder withBusinessData(Object data){
        this.businessData = data;
        return this;
    }

    public DownloadRequest build() {
        if (null == this.url) {
            // Only null is rejected; an empty url passes, and appendQueryParams then leaves it
            // unchanged.
            throw new IllegalStateException("url == null");
        }
        appendQueryParams();
        if (TextUtils.isEmpty(this.requestKey)) {
            this.requestKey = url;
        }
        return new DownloadRequest(this);
    }

    private void appendQueryParams() {
        if (url.length() <= 0 || queryParams == null || queryParams.size() <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (first) {
                int index = url.lastIndexOf('?');
                boolean tailAppend;
                if (index == -1) {
                    sb.append('?');
                    tailAppend = false;
                } else {
                    tailAppend = index != url.length() - 1 && !url.endsWith("&");
                }
                // The mixed char and String operands make this expression an Object, and
                // append(Object) writes its text, either '&' or nothing.
                sb.append(tailAppend ? '&' : "").append(key).append('=').append(value);
                first = false;
            } else {
                sb.append('&').append(key).append('=').append(value);
            }
        }
        url = sb.toString();
    }
}
