/*
 * Chooses the connection target for each retry of one download URL and learns from the outcome.
 * nextStrategy maps the retry count to a strategy type, asks that type's IpStrategy for an
 * address, may switch the port, and drops targets that already failed. The caller passes the
 * returned StrategyInfo to reportResult. Reports update a per-instance set of failed host-port
 * strings, the IpStrategy's cursor, and the host's last working strategy in StrategyCache, which
 * later instances try first.
 */
package com.tencent.weiyun.downloader.strategy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.squareup.okhttp.HttpUrl;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;

import java.util.HashSet;

public class RetryStrategy {
	/**
	 * Each type appears twice, so the fixed order gives type 1 to attempts 0 and 1, type 2 to
	 * attempts 2 and 3, and type 3 to attempts 4 and 5; attempt 6 wraps back to type 1.
	 */
	private static final int[] DEFAULT_STRATEGIES = new int[] {
		1, 1, 
		2, 2,
		3, 3
	};

	private final HttpUrl url;
	private final int[] strategyOrder;
	private final SparseArray<IpStrategy> ipStrategies;		// { strategy type, IpStrategy }
	private final PortStrategy portStrategy;
	
	private StrategyInfo defaultStrategy;
	/**
	 * Starts as strategyOrder and loses the cached type's entries once a cached strategy is
	 * loaded.
	 */
	private int[] remainingStrategies;
	private StrategyInfo cachedStrategy;					// last available strategy
	/**
	 * Entries are host and port joined with no separator, so host h1 and port 8080 give h18080.
	 * The set is created on the first failure.
	 */
	private HashSet<String> failedAddresses;
	
	public RetryStrategy(DownloadRequest request, int[] strategyOrder, SparseArray<IpStrategy> ipStrategies, PortStrategy portStrategy) {
		if (request == null)
			throw new IllegalArgumentException("url == null");
		// HttpUrl.parse returns null unless the text is a well-formed http or https URL.
		HttpUrl url = HttpUrl.parse(request.getUrl());
		if (url == null)
			throw new IllegalArgumentException("unsupported scheme.");
		// An IP-literal URL becomes the type 1 default for attempt 0. If the request names another
		// host, the URL is rebuilt on that host and port so lookups and the StrategyCache key use
		// the name.
		if (DownloaderUtils.isIpAddress(url.host())) {
			defaultStrategy = new StrategyInfo(1, url.host(), url.port());
			if (!TextUtils.isEmpty(request.getHost()) && !request.getHost().equals(url.host()))
				url = url.newBuilder().host(request.getHost()).port(request.getPort()).build();
		}
		this.url = url;
		this.strategyOrder = (strategyOrder == null || strategyOrder.length <= 0) ? DEFAULT_STRATEGIES : strategyOrder;
		this.ipStrategies = new SparseArray<IpStrategy>();
		if (ipStrategies != null) {
			// Null strategies are dropped, and any caller entry for type 2 is then replaced by
			// DirectIpStrategy.
			for (int i = 0; i < ipStrategies.size(); ++i) {
				int key = ipStrategies.keyAt(i);
				IpStrategy strategy = ipStrategies.valueAt(i);
				if (strategy != null) {
					this.ipStrategies.put(key, strategy);
				}
			}
		}
		this.portStrategy = portStrategy != null ? portStrategy : PortStrategy.DISABLED;
		remainingStrategies = this.strategyOrder;
		// type 2 always connects to the host itself
		this.ipStrategies.put(2, DirectIpStrategy.INSTANCE);
	}

	public StrategyInfo nextStrategy(StrategyInfo lastInfo, int nRetry) {
		StrategyInfo nextInfo = resolveStrategy(nRetry);
		nextInfo = applyPortStrategy(nextInfo, lastInfo);
		if (nextInfo != null && failedAddresses != null) {
			// Checked after the port change, so the test uses the final port; a hit returns null
			// for this attempt.
			if (failedAddresses.contains(nextInfo.host + nextInfo.port)) {
				Log.d("RetryStrategy", "hitFailedSet:Strategy." + nextInfo.type + ", url:" + url.toString());
				nextInfo = null;
			}
		}
		return nextInfo;
	}

	private StrategyInfo resolveStrategy(int nRetry) {
		StrategyInfo strategyInfo = null;
		if (nRetry < 0)
			nRetry = 0;
		// With an IP-literal default, attempt 0 returns it as is and no cached strategy is ever
		// loaded, because loading needs nRetry 0. Later attempts follow the fixed order, so with
		// the default order attempt 1 uses type 1.
		if (nRetry == 0 && defaultStrategy != null) {
			// apply default strategy.
			strategyInfo = defaultStrategy;
			Log.d("RetryStrategy", "applyDefaultStrategy success:Strategy." + defaultStrategy.type + ", url:" + url.toString());
		} else {
			// apply other strategies.
			if (cachedStrategy == null && nRetry == 0) {
				// only try cache first
				cachedStrategy = loadLastStrategy(url.host());
			}
			// resolve strategy type
			int strategyType;
			// With cached type 3 and the default order, attempts 0 and 1 use the cached target,
			// and attempt 2 takes the first remaining type, type 1.
			if (cachedStrategy == null) {
				// no cached-strategy available, using fixed orders.
				strategyType = remainingStrategies[nRetry % remainingStrategies.length];
			} else {
				// apply cached strategy for first 2 times. 
				if (nRetry < 2) {
					strategyType = cachedStrategy.type;
					// A copy is made so that changes to host or port leave cachedStrategy intact
					// for the second attempt. The timestamp is carried over because the
					// constructor stamps the current time.
					strategyInfo = new StrategyInfo(cachedStrategy.type, cachedStrategy.host, cachedStrategy.port);
					strategyInfo.timestamp = cachedStrategy.timestamp;
				} else
					strategyType = remainingStrategies[(nRetry - 2) % remainingStrategies.length];	// using fixed orders.
			}
			// find specific ip-strategy imeplementation.
			IpStrategy ipStrategy = ipStrategies.get(strategyType);
			if (ipStrategy != null) {
				// try validate the cache-ip first
				if (strategyInfo != null && ipStrategy.isIpValid(url.host(), strategyInfo.host)) {
					Log.d("RetryStrategy", "applyLastStrategy success:Strategy." + strategyType + ", url:" + url.toString());
				} else {
					String ip = ipStrategy.resolveIp(url.host());
					if (TextUtils.isEmpty(ip)) {
						// failed to apply strategy
						Log.d("RetryStrategy", "resolveIP failed:Strategy." + strategyType + ", url:" + url.toString());
						strategyInfo = null;
					} else {
						if (strategyInfo == null)
							strategyInfo = new StrategyInfo(strategyType, ip, url.port());
						else 
							strategyInfo.host = ip;
						Log.d("RetryStrategy", "resolveIP success:Strategy."+ strategyType + ", url:" + url.toString());
					}
				} 
			} else {
				Log.d("RetryStrategy", "getStrategy failed:Strategy."+ strategyType + ", url:" + url.toString());
				strategyInfo = null;
			}
		}
		return strategyInfo;
	}

	private StrategyInfo applyPortStrategy(StrategyInfo nextInfo, StrategyInfo lastInfo) {
		if (nextInfo != null && lastInfo != null && portStrategy != null) {
			// Runs only when this attempt repeats the last type, would reuse its port or has an
			// invalid one, and the host has a port list. With ports 80 and 8080 and two type 1
			// attempts on 80, the next uses 8080. A new port equal to the current one, or an
			// invalid one, drops the attempt.
			if (nextInfo.type == lastInfo.type && 
				(nextInfo.port == lastInfo.port || !DownloaderUtils.isValidPort(nextInfo.port)) &&
				portStrategy.hasPortConfig(url.host())) {
				int port = portStrategy.changePort(url.host(), lastInfo.port);
				if (port != nextInfo.port && DownloaderUtils.isValidPort(port)) {
					Log.d("RetryStrategy", "applyPortStrategy success:Strategy." + nextInfo.type + ", url:" + url.toString() 
							+ ", curr:" + nextInfo.port + ", new:" + port);
					nextInfo.port = port;
				} else {
					Log.d("RetryStrategy", "applyPortStrategy failed:Strategy." + nextInfo.type + ", url:" + url.toString()
							+ ", curr:" + nextInfo.port + ", new:" + port);
					nextInfo = null;
				}
			}
		}
		return nextInfo;
	}

	private StrategyInfo loadLastStrategy(String host) {
		StrategyInfo strategyInfo = null;
		String key = StrategyCache.buildCacheKey(host);
		strategyInfo = StrategyCache.getInstance().getStrategy(key);

		if (strategyInfo != null) {
			// remaining strategies exclude the cached strategy type
			remainingStrategies = new int[this.strategyOrder.length];
			int nPos = 0;
			for (int type : this.strategyOrder) {
				if (type != strategyInfo.type)
					remainingStrategies[nPos++] = type;
			}
			Log.d("RetryStrategy", "getLastStrategyInfo success:Strategy." + strategyInfo.type + ", url:" +url.toString());
		}
		return strategyInfo;
	}

	public void reportResult(StrategyInfo strategyInfo, boolean success, boolean hasError) {
		if (strategyInfo != null) {
			// update failed-address set
			if (success == true || strategyInfo.type == 2) {
				if (failedAddresses != null)
					failedAddresses.remove(strategyInfo.host + strategyInfo.port);
			} else {
				if (failedAddresses == null)
					failedAddresses = new HashSet<String>();
				failedAddresses.add(strategyInfo.host + strategyInfo.port);
			}
			// report ip strategy result.
			IpStrategy ipStrategy = ipStrategies.get(strategyInfo.type);
			if (ipStrategy != null) {
				// Moves the resolver's cursor on failure; DirectIpStrategy ignores this.
				ipStrategy.reportIpResult(url.host(), strategyInfo.host, success);
			}

			// update strategy-cache.
			String key = StrategyCache.buildCacheKey(url.host());
			StrategyInfo lastStrategy = StrategyCache.getInstance().getStrategy(key);
			if (success) {
				// Equality ignores the timestamp, so a repeat success of the same type, host and
				// port does not rewrite the cache. A failure removes the cached entry only when it
				// is this exact target.
				if (!strategyInfo.equals(lastStrategy)) {
					StrategyCache.getInstance().putStrategy(key, strategyInfo);
					StrategyCache.getInstance().save(!hasError);
				}
			} else {
				// remove cached strategy if invalid.
				if (strategyInfo.equals(lastStrategy)) {
					StrategyCache.getInstance().removeStrategy(key);
					StrategyCache.getInstance().save(!hasError);
				}
			}
		}
	}

	/**
	 * Parcelable target of one attempt: strategy type, host or address, port, and creation time.
	 */
	public static class StrategyInfo implements Parcelable {
		public int type;
		public String host;
		public int port;
		public long timestamp;
		
		public StrategyInfo(int type, String host, int port) {
			this.type = type;
			this.host = host;
			this.port = port;
			this.timestamp = System.currentTimeMillis();
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof StrategyInfo))
				return false;
			StrategyInfo other = (StrategyInfo)o;
			return this.type == other.type &&
					this.port == other.port &&
					(this.host != null ? this.host.equals(other.host) : other.host == null);
		}

		@Override
		public int hashCode() {
			int result = type;
			result = result * 31 +(host != null ? host.hashCode() : 0);
			result = result * 31 + port;
			return result;
		}

		@Override
		public String toString() {
			return "StrategyInfo{" +
					"type=" + type +
					", host='" + host + '\'' +
					", port=" + port +
					'}';
		}

		public static final Parcelable.Creator<StrategyInfo> CREATOR = new StrategyInfoCreator();

		StrategyInfo(Parcel in) {
			readFromParcel(in);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			if (dest != null) {
				// Field order here must match readFromParcel: type, host, port, timestamp.
				dest.writeInt(type);
				dest.writeString(host);
				dest.writeInt(port);
				dest.writeLong(timestamp);
			}
		}

		private void readFromParcel(Parcel src) {
			// A null parcel leaves type, port and timestamp 0 and host null.
			if (src != null) {
				this.type = src.readInt();
				this.host = src.readString();
				this.port = src.readInt();
				this.timestamp = src.readLong();
			}
		}
	}
}
