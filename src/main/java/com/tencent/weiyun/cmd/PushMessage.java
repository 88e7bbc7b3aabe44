/*
 * Turns a push payload into an immutable PushMessage. parse decodes the bytes as a UniAttribute
 * with UTF-8 encoding and takes the push type from the "pushtype" entry, falling back to the type
 * argument. A message is built only when the chosen string parses as an int; otherwise parse
 * returns null.
 */
package com.tencent.weiyun.cmd;

import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;

public final class PushMessage {

	public final int pushType;
	public final String icon;
	public final String title;
	public final String content;
	public final String sound;
	public final String schemaUrl;
	public final String count;
	public final String nickname;
	public final String rawType;
	
	private PushMessage(int pushType, String icon, String title, String content, String sound, String schemaUrl, String count, String nickname, String rawType) {
		this.pushType = pushType;
		this.icon = icon;
		this.title = title;
		this.content = content;
		this.sound = sound;
		this.schemaUrl = schemaUrl;
		this.count = count;
		this.nickname = nickname;
		this.rawType = rawType;
	}

	public static PushMessage parse(byte[] data, String type) {
		PushMessage message = null;
		
		UniAttribute jce = null;
		String pushtype = null;
		if (data != null && data.length > 0) {
			jce = new UniAttribute();
			jce.setEncodeName("utf-8");
			jce.decode(data);
			pushtype = (String) jce.get("pushtype");
		}
		
		// Neither source supplies a type, so there is nothing to build and null is returned.
		if (TextUtils.isEmpty(pushtype) && TextUtils.isEmpty(type)) {
			return message;
		}
		
		try {
			int pushType;
			// The decoded "pushtype" wins over type: pushtype "3" with type "7" gives pushType 3.
			if (!TextUtils.isEmpty(pushtype)) {
				pushType = Integer.parseInt(pushtype);
			} else {
				pushType = Integer.parseInt(type);
			}
			
			// jce is null when data was null or empty, and in that case every text field of the
			// message is null.
			if (jce != null) {
				String icon = (String) jce.get("icon");
				String title = (String) jce.get("title");
				String content = (String) jce.get("conent");
				String sound = (String) jce.get("sound");
				String schemaUrl = (String) jce.get("shcemaUrlAnd");
				String count = (String) jce.get("count");
				String nickname = (String) jce.get("nickname");
				// rawType always keeps the type argument, even when the numeric type came from the
				// payload.
				message = new PushMessage(pushType, icon, title, content, sound, schemaUrl, count, nickname, type);
			} else {
				message = new PushMessage(pushType, null, null, null, null, null, null, null, type);
			}
		} catch (NumberFormatException e) {
			// an unparsable push type yields no message
		}

		return message;
	}

}
