/*
 * Encodes one message as an id, a byte payload, a type, a timestamp and an optional string on JCE
 * tags 0 to 4. msgId and payload are required on read, and the rest are optional.
 */
package PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class STMsg extends JceStruct {
	/**
	 * 消息ID
	 */
	public long msgId = 0L;

	/**
	 * 消息内容
	 */
	public byte[] payload = null;

	/**
	 * 消息类型
	 */
	public byte msgType = (byte) 0;

	/**
	 * 时间戳
	 */
	public long timestamp = 0L;

	/**
	 * 额外信息
	 */
	public String extraInfo = "";

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.msgId, 0);
		os.write(this.payload, 1);
		os.write(this.msgType, 2);
		os.write(this.timestamp, 3);
		if (this.extraInfo != null) {
			os.write(this.extraInfo, 4);
		}
	}

	static byte[] defaultPayload;

	@Override
	public void readFrom(JceInputStream is) {
		this.msgId = is.read(this.msgId, 0, true);
		// This lazily built one-byte array, shared by all instances, only tells the decoder to
		// read tag 1 as bytes.
		if (defaultPayload == null) {
			defaultPayload = new byte[1];
			defaultPayload[0] = 0;
		}
		this.payload = is.read(defaultPayload, 1, true);
		this.msgType = is.read(this.msgType, 2, false);
		this.timestamp = is.read(this.timestamp, 3, false);
		this.extraInfo = is.readString(4, false);
	}
}
