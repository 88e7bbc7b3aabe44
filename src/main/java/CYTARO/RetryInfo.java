/*
 * Holds retry settings, namely a count, a backoff in milliseconds and a deadline, as JCE fields on
 * tags 0 to 2. All three are always written and all are required when read.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RetryInfo extends JceStruct {
	/**
	 * 重试次数
	 */
	public short retryCount = (short) 0;

	/**
	 * 退避毫秒数
	 */
	public int backoffMs = 0;

	/**
	 * 截止时间
	 */
	public long deadline = 0L;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.retryCount, 0);
		os.write(this.backoffMs, 1);
		os.write(this.deadline, 2);
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.retryCount = is.read(this.retryCount, 0, true);
		this.backoffMs = is.read(this.backoffMs, 1, true);
		this.deadline = is.read(this.deadline, 2, true);
	}
}
