/*
 * Pairs an int sequence number at tag 0 with a nested SdkConnMgrInfo at tag 1. writeTo omits a
 * null connInfo, and readFrom decodes both fields as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsCmdHandShakeReq extends JceStruct {

	public int seqNo = 0;// 序列号
	public SdkConnMgrInfo connInfo = null;// 连接信息

	public WnsCmdHandShakeReq() {

	}

	public WnsCmdHandShakeReq(int seqNo, SdkConnMgrInfo connInfo) {
		this.seqNo = seqNo;
		this.connInfo = connInfo;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(seqNo, 0);
		if (null != connInfo) {
			_os.write(connInfo, 1);
		}
	}

	/**
	 * Created on the first readFrom and shared by every instance as the struct default for tag 1.
	 * The decoded value comes back as a plain object and is cast to SdkConnMgrInfo.
	 */
	static SdkConnMgrInfo defaultConnInfo;

	@Override
	public void readFrom(JceInputStream _is) {
		this.seqNo = _is.read(this.seqNo, 0, false);
		if (defaultConnInfo == null) {
			defaultConnInfo = new SdkConnMgrInfo();
		}
		this.connInfo = (SdkConnMgrInfo) _is.read(defaultConnInfo, 1, false);

	}

}
