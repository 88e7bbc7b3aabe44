/*
 * Encodes a sequence number, a nested SdkConnMgrInfo and a status byte at tags 1, 2 and 5, leaving
 * tags 0, 3 and 4 unused. readFrom must keep the same numbers as writeTo.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsCmdHeartBeatReq extends JceStruct {

	public int seqNo = 0;// 序列号
	public SdkConnMgrInfo connInfo = null;// 连接信息
	public byte status = 0;

	public WnsCmdHeartBeatReq() {

	}

	public WnsCmdHeartBeatReq(int seqNo, SdkConnMgrInfo connInfo, byte status) {
		this.seqNo = seqNo;
		this.connInfo = connInfo;
		this.status = status;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Tags start at 1 here, unlike WnsCmdHandShakeReq, which puts its sequence number at tag
		// 0.
		_os.write(this.seqNo, 1);
		if (null != this.connInfo) {
			_os.write(this.connInfo, 2);
		}
		_os.write(this.status, 5);
	}

	/**
	 * Created lazily on the first readFrom and reused by all instances as the default for tag 2.
	 */
	static SdkConnMgrInfo defaultConnInfo;

	@Override
	public void readFrom(JceInputStream _is) {
		this.seqNo = _is.read(this.seqNo, 1, false);
		if (defaultConnInfo == null) {
			defaultConnInfo = new SdkConnMgrInfo();
		}
		this.connInfo = (SdkConnMgrInfo) _is.read(defaultConnInfo, 2, false);
		this.status = _is.read(this.status, 5, false);

	}

}
