/*
 * Serializes one log record to and from the JCE tagged binary format on tags 1 to 8, with no tag
 * 0. writeTo and readFrom must use the same tag for each field, so that a peer's encoder and this
 * decoder agree field by field.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogInfo extends JceStruct {
	public long logId = 0L;

	public long sessionId = 0L;

	/**
	 * 日志级别
	 */
	public byte level = (byte) 0;

	/**
	 * 进程ID
	 */
	public int processId = 0;

	/**
	 * 线程ID
	 */
	public int threadId = 0;

	/**
	 * 标签
	 */
	public String tag = "";

	/**
	 * 数据
	 */
	public byte[] data = null;

	public int sequence = 0;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.logId, 1);
		os.write(this.sessionId, 2);
		os.write(this.level, 3);
		os.write(this.processId, 4);
		os.write(this.threadId, 5);
		os.write(this.tag, 6);
		// data is written only when it is non-null, so tag 7 is left out of the output when no
		// payload is set.
		if (this.data != null) {
			os.write(this.data, 7);
		}
		os.write(this.sequence, 8);
	}

	static byte[] emptyBytes;

	@Override
	public void readFrom(JceInputStream is) {
		this.logId = is.read(this.logId, 1, true);
		this.sessionId = is.read(this.sessionId, 2, true);
		this.level = is.read(this.level, 3, true);
		this.processId = is.read(this.processId, 4, true);
		this.threadId = is.read(this.threadId, 5, true);
		this.tag = is.readString(6, true);
		// The one-byte array tells the decoder to read tag 7 as bytes. It is created lazily once
		// and shared by every instance.
		if (null == emptyBytes) {
			emptyBytes = new byte[1];
			emptyBytes[0] = 0;
		}

		this.data = is.read(emptyBytes, 7, false);
		this.sequence = is.read(this.sequence, 8, false);
	}
}
