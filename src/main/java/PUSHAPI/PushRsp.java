/*
 * Encodes a push reply on JCE tags 1, 3, 4 and 5, leaving tag 2 unused. Every field is optional on
 * read, so absent numeric tags keep the values the fields already held.
 */
package PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PushRsp extends JceStruct {
	public long rspId = 0L;

	/**
	 * 消息
	 */
	public String message = "";

	/**
	 * 结果码
	 */
	public byte resultCode = (byte) 0;

	/**
	 * 额外信息
	 */
	public String extra = "";

	
	public PushRsp() {
	}

	public PushRsp(long rspId, String message, byte resultCode, String extra) {
		this.rspId = rspId;
		this.message = message;
		this.resultCode = resultCode;
		this.extra = extra;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// rspId and resultCode are always written, while message and extra are skipped when null.
		os.write(this.rspId, 1);
		if (this.message != null) {
			os.write(this.message, 3);
		}
		os.write(this.resultCode, 4);
		if (this.extra != null) {
			os.write(this.extra, 5);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.rspId = is.read(this.rspId, 1, false);
		this.message = is.readString(3, false);
		this.resultCode = is.read(this.resultCode, 4, false);
		this.extra = is.readString(5, false);
	}
}
