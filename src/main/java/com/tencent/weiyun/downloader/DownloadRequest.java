/*
 * Holds the settings of one download, copied from a DownloadRequestBuilder: url, host, key, target
 * paths, listener, range values, headers and business data. The class has no setters, so once
 * built a request is only read through its getters. Two requests count as equal when their type,
 * key and listener match and they hold the very same paths array, and hashCode uses those same
 * four values.
 */
package com.tencent.weiyun.downloader;

import com.squareup.okhttp.HttpUrl;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * a download request built by DownloadRequestBuilder;
 * <p/>
 * 1.the url
 * 2.the request referrer;
 * 3.the user defined business data;
 */
public class DownloadRequest {

    /** the key used to distinguish each request, the url by default;*/
    private final String requestKey;

    private final String url;

    private final String host;

    private String referrer;

    /** the download request http headers.*/
    private Map<String, String> headers;

    /** the download paths per request; */
    private final String[] paths;

    private final int requestType;

    /** the download request listener;*/
    private final DownloadListener listener;

    private final int priority;

    /** whether caching is disabled for the request; */
    private boolean noCache;

    /** download offset;*/
    private long offset;

    /** the download request business data;*/
    private Object businessData;

    /** download maxBytes, default -1;*/
    private long maxBytes;

    /** the out put stream. */
    private OutputStream output;

    private String[] ips;

    /**
     * Stores the builder's headers map and paths array by reference, so adding headers to the same
     * builder after build also changes this request.
     */
    DownloadRequest(DownloadRequestBuilder builder) {
        this.businessData = builder.businessData;
        this.maxBytes = builder.maxBytes;
        this.host = builder.host;
        this.referrer = builder.referrer;
        this.headers = builder.headers;
        this.offset = builder.offset;
        // Takes the builder's cached flag, which starts true; isForeground returns this value and
        // toString prints its negation.
        this.noCache = builder.cached;
        this.listener = builder.listener;
        this.output = builder.output;
        this.paths = builder.paths;
        this.priority = builder.priority;
        this.requestKey = builder.requestKey;
        this.requestType = builder.requestType;
        this.url = builder.url;
    }

    public Object getExtras() {
		return businessData;
	}

    public Map<String, String> getHeaders() {
		return headers;
	}
    public String getReferrer() {
        return referrer;
    }

    public long getOffset() {
		return offset;
	}

	/**
	 * Returns maxBytes, which the builder leaves at -1 unless withMaxBytes sets it.
	 */
	public long getLength() {
		return maxBytes;
	}

	public boolean isForeground() {
        return noCache;
    }
	
    public DownloadListener getListener() {
        return listener;
    }

    public String[] getTargetPaths() {
        return paths;
    }

    public String getKey() {
        return requestKey;
    }

    public int getType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }
    
    public String getHost() {
        return host;
    }

    /**
     * Parses the url on each call; port() gives the explicit port, or 80 for http and 443 for
     * https. When HttpUrl.parse rejects the url it returns null, and this call then throws
     * NullPointerException.
     */
    public int getPort() {
        return HttpUrl.parse(url).port();
    }

    /** the server ips tried for the request, null when none were given. */
    public String[] getIps() {
        return ips;
    }
    
    public int getMode() {
        return priority;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof DownloadRequest) {
			DownloadRequest other = (DownloadRequest) o;
			boolean tag = other.requestType == this.requestType;
			if (tag) {
				if (requestKey != null) {
					tag = requestKey.equals(other.requestKey);
				} else {
					tag = other.requestKey == null;
				}
			}
			if (tag) {
				// Compares the paths arrays by reference, not by content: two requests with
				// separate arrays holding the same paths are not equal.
				tag = paths == other.paths;
				if (tag) {
					if (listener != null) {
						tag = listener.equals(other.listener);
					} else {
						tag = other.listener == null;
					}
					return tag;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = requestKey != null ? requestKey.hashCode() : 0;
		result = 31 * result + requestType;
		// Uses the array's identity hash, which matches the reference comparison in equals.
		result = 31 * result + (paths != null ? paths.hashCode() : 0);
		result = 31 * result + (listener != null ? listener.hashCode() : 0);
		return result;
	}
    
    @Override
    public String toString() {
        return "DownloadRequest{" +
                "requestKey='" + requestKey + '\'' +
                ", url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", paths=" + Arrays.toString(paths) +
                ", requestType=" + requestType +
                ", listener=" + listener +
                ", cached=" + !noCache +
                ", businessData=" + businessData +
                '}';
    }
}
