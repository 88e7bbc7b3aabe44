/*
 * Holds the reply to a log control command as two ints on JCE tags 0 and 1. Both are always
 * written and both are required on read, so a reply missing either tag is rejected.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogControlRsp extends JceStruct {
	/**
	 * 结果码
	 */
	public int resultCode = 0;

	/**
	 * 重试间隔
	 */
	public int retryInterval = 0;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.resultCode, 0);
		os.write(this.retryInterval, 1);
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.resultCode = is.read(this.resultCode, 0, true);
		this.retryInterval = is.read(this.retryInterval, 1, true);
	}
}
