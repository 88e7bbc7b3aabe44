/*
 * Describes one message as a command, a message id, channel and priority, a topic string, a byte
 * payload and a byte signature, plus trace and route strings, on JCE tags 0 to 8. Tags 0 to 6 are
 * written unconditionally and required on read. traceId and routeKey are optional and are skipped
 * on write when null.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfDownstream extends JceStruct {
	/**
	 * 命令类型
	 */
	public int cmdType = 0;

	/**
	 * 消息ID
	 */
	public long msgId = 0L;

	/**
	 * 通道
	 */
	public short channel = (short) 0;

	/**
	 * 优先级
	 */
	public short priority = (short) 0;

	/**
	 * 主题
	 */
	public String topic = "";

	/**
	 * 有效载荷
	 */
	public byte[] payload = null;

	/**
	 * 签名
	 */
	public byte[] signature = null;

	/**
	 * 跟踪ID
	 */
	public String traceId = "";

	/**
	 * 路由键
	 */
	public String routeKey = "";

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.cmdType, 0);
		os.write(this.msgId, 1);
		os.write(this.channel, 2);
		os.write(this.priority, 3);
		os.write(this.topic, 4);
		os.write(this.payload, 5);
		os.write(this.signature, 6);
		if (this.traceId != null) {
			os.write(this.traceId, 7);
		}
		if (this.routeKey != null) {
			os.write(this.routeKey, 8);
		}
	}

	static byte[] emptyPayload;
	static byte[] emptySignature;

	@Override
	public void readFrom(JceInputStream is) {
		this.cmdType = is.read(this.cmdType, 0, true);
		this.msgId = is.read(this.msgId, 1, true);
		this.channel = is.read(this.channel, 2, true);
		this.priority = is.read(this.priority, 3, true);
		this.topic = is.readString(4, true);
		// payload and signature each get their own lazily built one-byte template, shared by all
		// instances, which tells the decoder to read tags 5 and 6 as bytes.
		if (null == emptyPayload) {
			emptyPayload = new byte[1];
			emptyPayload[0] = 0;
		}
		this.payload = is.read(emptyPayload, 5, true);
		if (null == emptySignature) {
			emptySignature = new byte[1];
			emptySignature[0] = 0;
		}
		this.signature = is.read(emptySignature, 6, true);
		this.traceId = is.readString(7, false);
		this.routeKey = is.readString(8, false);
	}
}
