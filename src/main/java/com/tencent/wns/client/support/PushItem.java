/*
 * Packs an array of push messages into an Intent's extras and unpacks them again. Each message has
 * a timestamp, a byte payload and a tag. writeToIntent stores the count under one key, then each
 * message's fields under keys ending in that message's index. readFromIntent reads the count back
 * and rebuilds the same indexed keys.
 */
package com.tencent.wns.client.support;

import android.content.Intent;
import android.os.Bundle;

public final class PushItem {

	private long timestamp = 0L;
	private byte[] data = null;
	private String msgTag = "";

	public static PushItem[] readFromIntent(Intent intent) {
		// A missing count reads as 0, so an Intent without push extras gives an empty array.
		int count = intent.getIntExtra("push.count", 0);

		// every item occupies its own extras, so the count cannot exceed them
		Bundle extras = intent.getExtras();
		// Example: a count of 5 with only 3 extras present is cut to 3, and a negative count
		// becomes 0.
		int available = (null == extras) ? 0 : extras.size();
		if (count < 0) {
			count = 0;
		} else if (count > available) {
			count = available;
		}

		PushItem[] items = new PushItem[count];

		// each item's fields are stored as extras suffixed with its index
		for (int i = 0; i < count; i++) {
			// For i = 2 the keys are "push.time2", "push.data2" and "push.msgtag2", which match
			// what writeToIntent produces.
			String index = String.valueOf(i);

			PushItem item = create();
			// Missing extras give a timestamp of 0 and a null payload and tag, which replace the
			// defaults set by create().
			item.setTimestamp(intent.getLongExtra("push.time"
					+ index, 0L));
			item.setData(intent
					.getByteArrayExtra("push.data" + index));
			item.setMsgTag(intent
					.getStringExtra("push.msgtag" + index));

			items[i] = item;
		}

		return items;
	}

	public static void writeToIntent(Intent intent, PushItem[] items) {
		// If either argument is null, nothing is written.
		if (null != intent
				&& null != items) {

			// The count is stored so that the reader knows how many indexed keys to look up.
			intent.putExtra("push.count", items.length);
			intent.putExtra("push.type",
					1);

			int i = 0, length = items.length;
			while (i < length) {

				String index = String.valueOf(i);

				PushItem item = items[i];

				intent.putExtra("push.time" + index,
						item.getTimestamp());
				intent.putExtra("push.data" + index,
						item.getData());
				intent.putExtra("push.msgtag" + index,
						item.getMsgTag());

				i++;

			}

		}
	}

	public static PushItem create() {
		// New items get the current wall-clock time in milliseconds.
		return new PushItem(System.currentTimeMillis());
	}

	private PushItem(long timestamp) {
		setTimestamp(timestamp);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getMsgTag() {
		return msgTag;
	}

	public void setMsgTag(String msgTag) {
		this.msgTag = msgTag;
	}
}
