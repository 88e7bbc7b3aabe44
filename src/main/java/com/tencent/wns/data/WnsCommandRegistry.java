/*
 * Translates long command names such as "wns.heartbeat" to short codes such as "$A5", and back
 * again, through one lazily created shared instance. The private constructor fills a single
 * HashMap with thirteen name-to-code pairs. toCommandCode does a direct key lookup, while
 * toCommandName scans the values. Both return their input unchanged when nothing matches. The
 * enabled flag is only stored and read; the mapping never consults it.
 */
package com.tencent.wns.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WnsCommandRegistry {
	private static WnsCommandRegistry instance = null;

	Map commandMap = new HashMap();

	private boolean enabled = false;

	private WnsCommandRegistry() {
		if (commandMap != null) {
			commandMap.put("wns.login", "$A1");
			commandMap.put("wns.deviceReport", "$A2");
			commandMap.put("wns.logoff", "$A3");
			commandMap.put("wns.deviceCut", "$A4");
			commandMap.put("wns.heartbeat", "$A5");
			commandMap.put("wns.serverlist", "$A7");
			commandMap.put("wns.speed4test", "$A8");
			commandMap.put("wns.push.register", "$A9");
			commandMap.put("wns.pushrsp", "$AA");
			commandMap.put("wns.logupload", "$AB");
			commandMap.put("wns.logcontrol", "$AC");
			commandMap.put("wns.forceReportLog", "$AD"); // 强行日志上传
			commandMap.put("wns.getconfig", "$AE");
		}
	}

	/**
	 * Synchronized, so threads racing on the first call share one instance instead of each
	 * building a map.
	 */
	public static synchronized WnsCommandRegistry getInstance() {
		if (instance == null)
			instance = new WnsCommandRegistry();
		return instance;
	}

	public String toCommandCode(String commandName) {
		if (commandMap != null && commandName != null) {
			String code = (String)commandMap.get(commandName);
			if (code != null) return code;
		}
		// Null or unknown names come back as given: "wns.login" gives "$A1", while "foo" gives
		// "foo".
		return commandName;
	}

	public String toCommandName(String commandCode) {
		// A value that is already a known name is returned as is. Otherwise the values are
		// searched linearly, ignoring case, so "$a5" gives "wns.heartbeat".
		if (commandMap != null && !commandMap.containsKey(commandCode)) {
			Iterator iterator = commandMap.entrySet().iterator();
			do {
				// Running out of entries means no code matched, so the input is returned
				// unchanged.
				if (!iterator.hasNext()) return commandCode;
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				if (val != null && val.equalsIgnoreCase(commandCode)) {
					if (key != null) {
						commandCode = key;
					}
					return commandCode;
				}
			} while (true);
		}
		return commandCode;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
