/*
 * Candidate endpoints with a cursor that starts at a random entry and advances by one after each
 * reported failure, wrapping by modulo.
 */
package com.tencent.weiyun.downloader.strategy;

import java.util.ArrayList;
import java.util.Random;

class IpEntryList {
	ArrayList<IpEndpoint> entries;
	private volatile int currentIndex = -1;
	
	public IpEntryList() {
		entries = new ArrayList<IpEndpoint>();
	}
	
	public IpEndpoint current() {
		IpEndpoint entry = null;
		if (entries.size() > 0) {
			if (currentIndex < 0) {
				Random r = new Random(System.currentTimeMillis());
				currentIndex = Math.abs(r.nextInt()) % entries.size();
			}
			// For example, with three entries an index of 4 selects entry 1.
			entry = entries.get(currentIndex % entries.size());
		}
		return entry;
	}
	
	public void advance(boolean success) {
		if (!success)
			currentIndex++;
	}
}
