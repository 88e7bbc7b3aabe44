/*
 * Maps a host to rotating IP addresses per network type. A host is matched once against
 * hostPatterns, and its config, a SparseArray from network type to IpEntryList, is cached per
 * host. resolveIp returns the list's current address, isIpValid checks membership through a
 * per-host-and-network cache, and reportIpResult advances the list after the current address
 * fails. rwLock guards the maps and cursor moves.
 */
package com.tencent.weiyun.downloader.strategy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.module.OkNetworkState;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class IpStrategy {
	private final Object lock = new Object();
	private Map<String, String> hostIps = new HashMap<String, String>();

	private ReadWriteLock rwLock = new ReentrantReadWriteLock();
	private Map<String, SparseArray<IpEntryList>> ipConfigs = new HashMap<String, SparseArray<IpEntryList>>();
	private Map<String, Pattern> hostPatterns = new HashMap<String, Pattern>();
	/**
	 * Maps a host to its matched config; only non-null results are stored, so an unmatched host
	 * rescans the patterns on each call.
	 */
	private Map<String, SparseArray<IpEntryList>> ipConfigCache = new HashMap<String, SparseArray<IpEntryList>>();
	/**
	 * Keyed by host, underscore and network type, so host a.b on network 1 gives a.b_1; it is a
	 * concurrent map, so it needs no rwLock.
	 */
	private Map<String, String> validIpCache = new ConcurrentHashMap<String, String>();

	public String resolveIp(String host) {
		return resolveIp(host, OkNetworkState.getInstance().getNetworkType());
	}

	public String resolveIp(String host, int network) {
		String ip = null;
		if (!TextUtils.isEmpty(host)) {
			// The config is looked up before the read lock is taken, since findIpConfig may take
			// the write lock, and a thread holding the read lock of a ReentrantReadWriteLock would
			// wait on that forever.
			SparseArray<IpEntryList> configArray = findIpConfig(host);
			try {
				rwLock.readLock().lock();
				if (configArray != null) {
					IpEntryList entryList = configArray.get(network);
					if (entryList != null) {
						IpEndpoint entry = entryList.current();
						if (entry != null)
							ip = entry.ip;
					}
				}
			} catch (Throwable e) {
				Logger.warn(getLogTag(), "resolveIP failed:", e);
			} finally {
				rwLock.readLock().unlock();
			}
		}
		return ip;
	}

	public boolean isIpValid(String host, String ip) {
		boolean rc = false;
		if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
			int network = OkNetworkState.getInstance().getNetworkType();
			String key = host + "_" + network;
			// Fast path. On a miss the entries are scanned and only a match is cached, so unknown
			// addresses are rescanned each time.
			rc = ip.equals(validIpCache.get(key));
			if (!rc) {
				SparseArray<IpEntryList> configArray = findIpConfig(host);
				try {
					rwLock.readLock().lock();
					if (configArray != null) {
						IpEntryList entryList = configArray.get(network);
						if (entryList != null) {
							for (IpEndpoint entry : entryList.entries) {
								if (ip.equals(entry.ip)) {
									rc = true;
									break;
								}
							}
						}
					}
				} catch (Throwable e) {
					Logger.error(getLogTag(), "isIPValid failed:", e);
				} finally {
					rwLock.readLock().unlock();
				}
				if (rc)
					validIpCache.put(key, ip);
			}
		}
		return rc;
	}

	public void reportIpResult(String host, String ip, boolean success) {
		// Successes change nothing. A failure advances the cursor only when the failed ip is still
		// the current one, so a late report for an address already passed does not skip the next.
		if (!TextUtils.isEmpty(host) && !success && !TextUtils.isEmpty(ip)) {
			int network = OkNetworkState.getInstance().getNetworkType();
			SparseArray<IpEntryList> configArray = findIpConfig(host);
			try {
				// Write lock because advance changes the list's cursor.
				rwLock.writeLock().lock();
				if (configArray != null) {
					IpEntryList entryList = configArray.get(network);
					if (entryList != null) {
						IpEndpoint entry = entryList.current();
						if (entry != null && ip.equals(entry.ip)) {
							entryList.advance(success);
						}
					}
				}
			} catch (Throwable e) {
				Logger.error(getLogTag(), "onIPAccessResult error:", e);
			} finally {
				rwLock.writeLock().unlock();
			}
		}
	}

	private SparseArray<IpEntryList> findIpConfig(String host) {
		SparseArray<IpEntryList> configArray = null;
		if (!TextUtils.isEmpty(host)) {
			try {
				rwLock.readLock().lock();
				// The early return still releases the read lock through the finally block.
				if (ipConfigCache.containsKey(host)) {
					configArray = ipConfigCache.get(host);
					return configArray;
				}
				String pattern = matchHostPattern(host);
				if (pattern != null)
					configArray = ipConfigs.get(pattern);
			} catch (Throwable e) {
				Logger.error(getLogTag(), "findIpConfig failed: ", e);
			} finally {
				rwLock.readLock().unlock();
			}
			if (configArray != null) {
				try {
					rwLock.writeLock().lock();
					ipConfigCache.put(host, configArray);
				} finally {
					rwLock.writeLock().unlock();
				}
			}
		}
		return configArray;
	}

	private String matchHostPattern(String host) {
		if (!TextUtils.isEmpty(host)) {
			// HashMap order is unspecified, so when several patterns match one host, which key
			// wins is not fixed.
			for (Map.Entry<String, Pattern> entry : hostPatterns.entrySet()) {
				if (DownloaderUtils.matchesPattern(entry.getValue(), host))
					return entry.getKey();
			}
		}
		return null;
	}

	protected String getLogTag() {
		return "IPStrategy";
	}
}
