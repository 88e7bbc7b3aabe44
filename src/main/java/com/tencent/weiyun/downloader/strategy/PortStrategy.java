/*
 * Chooses an alternative port for a host, cycling through a port list picked by the first host
 * pattern the host matches. The matched list is cached per host under a read-write lock. Hosts
 * that match no pattern, or only an empty list, have no port config.
 */
package com.tencent.weiyun.downloader.strategy;

import android.text.TextUtils;

import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class PortStrategy {
	/**
	 * Shared instance whose hasPortConfig is always false, used when no port strategy is supplied.
	 */
	static final PortStrategy DISABLED = new DisabledPortStrategy();
	
	private String hostKey = null;
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();
	private Map<String, List<Integer>> portConfigs = new HashMap<String, List<Integer>>();
	private Map<String, Pattern> hostPatterns = new HashMap<String, Pattern>();
	private Map<String, List<Integer>> portConfigCache = new HashMap<String, List<Integer>>();

	public boolean hasPortConfig(String host) {
		return !TextUtils.isEmpty(host) && findPortConfig(host) != null;
	}

	public int changePort(String host, int port) {
		int newPort = -1;
		if (!DownloaderUtils.isValidPort(port) || TextUtils.isEmpty(host))
			return 80;
		List<Integer> ports = findPortConfig(host);
		try {
			rwLock.readLock().lock();
			if (ports != null && ports.size() > 0) {
				// Picks the entry after port, wrapping around. With ports 80, 8080 and 443, port
				// 8080 gives 443, 443 gives 80, and an unlisted port gives 8080 because pos falls
				// back to 0.
				int pos = ports.indexOf(port);
				if (pos < 0)
					pos = 0;
				newPort = ports.get((pos + 1) % ports.size());
			}
		} catch (Throwable e) {
			Logger.error(getLogTag(), "changePort failed:", e);
		} finally {
			rwLock.readLock().unlock();
		}
		return newPort;
	}

	private List<Integer> findPortConfig(String host) {
		List<Integer> ports = null;
		if (!TextUtils.isEmpty(host)) {
			List<Integer> configPorts = null;
			try {
				rwLock.readLock().lock();
				if (portConfigCache.containsKey(host)) {
					ports = portConfigCache.get(host);
					return ports;
				}
				String pattern = matchHostPattern(host);
				if (pattern != null)
					configPorts = portConfigs.get(pattern);
			} catch (Throwable e) {
				Logger.error(getLogTag(), "findPortConfig failed:", e);
			} finally {
				rwLock.readLock().unlock();
			}
			// Empty lists are not cached and count as no config.
			if (configPorts != null && configPorts.size() > 0) {
				try {
					rwLock.writeLock().lock();
					portConfigCache.put(host, configPorts);
				} finally {
					rwLock.writeLock().unlock();
				}
				ports = configPorts;
			}
		}
		return ports;
	}

	private String matchHostPattern(String host) {
		if (!TextUtils.isEmpty(host)) {
			for (Map.Entry<String, Pattern> entry : hostPatterns.entrySet()) {
				if (DownloaderUtils.matchesPattern(entry.getValue(), host))
					return entry.getKey();
			}
		}
		return null;
	}

	protected String getLogTag() {
		return "PortStrategy";
	}
}
