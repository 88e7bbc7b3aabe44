/*
 * Encodes an account record as four JCE fields on tags 0 to 3, all always written. On read, only
 * flags on tag 3 may be absent, in which case it keeps its current value.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfAccInfo extends JceStruct {
	/**
	 * 帐号ID
	 */
	public long accountId = 0L;

	/**
	 * 帐号类型
	 */
	public int accountType = 0;

	/**
	 * 状态
	 */
	public short status = (short) 0;

	/**
	 * 标志
	 */
	public byte flags = (byte) 0;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.accountId, 0);
		os.write(this.accountType, 1);
		os.write(this.status, 2);
		os.write(this.flags, 3);
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.accountId = is.read(this.accountId, 0, true);
		this.accountType = is.read(this.accountType, 1, true);
		this.status = is.read(this.status, 2, true);
		this.flags = is.read(this.flags, 3, false);
	}
}
