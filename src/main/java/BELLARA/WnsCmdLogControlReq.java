/*
 * Carries a log control command as four JCE fields on tags 0 to 3. Each is written unconditionally
 * and each is required when read back, so a missing tag makes readFrom throw.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogControlReq extends JceStruct {
	/**
	 * 命令类型
	 */
	public int cmdType = 0;

	/**
	 * 是否启用
	 */
	public byte enabled = (byte) 0;

	/**
	 * 采样率
	 */
	public short sampleRate = (short) 0;

	/**
	 * 过期时间
	 */
	public int expireTime = 0;

	@Override
	public void writeTo(JceOutputStream os) {
		// The tag order here must mirror readFrom.
		os.write(this.cmdType, 0);
		os.write(this.enabled, 1);
		os.write(this.sampleRate, 2);
		os.write(this.expireTime, 3);
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.cmdType = is.read(this.cmdType, 0, true);
		this.enabled = is.read(this.enabled, 1, true);
		this.sampleRate = is.read(this.sampleRate, 2, true);
		this.expireTime = is.read(this.expireTime, 3, true);
	}
}
