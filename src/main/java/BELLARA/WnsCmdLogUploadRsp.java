/*
 * Holds the reply to one upload request as two ints on JCE tags 0 and 1. Both are always written
 * and both are required when decoded.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogUploadRsp extends JceStruct {
	/**
	 * 结果码
	 */
	public int resultCode = 0;

	/**
	 * 下一个偏移量
	 */
	public int nextOffset = 0;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.resultCode, 0);
		os.write(this.nextOffset, 1);
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.resultCode = is.read(this.resultCode, 0, true);
		this.nextOffset = is.read(this.nextOffset, 1, true);
	}
}
