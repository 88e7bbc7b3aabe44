package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.b;
import com.qq.taf.jce.d;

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
	public void a(d _os) {
		// seqNo is always sent; connInfo at tag 1 is sent only when set.
		_os.a(seqNo, 0);
		if (null != connInfo) {
			_os.a(connInfo, 1);
		}
	}

	static SdkConnMgrInfo defaultConnInfo;

	@Override
	public void a(b _is) {
		this.seqNo = _is.a(this.seqNo, 0, false);
		// The empty SdkConnMgrInfo acts only as a type sample for the nested struct read.
		if (defaultConnInfo == null) {
			defaultConnInfo = new SdkConnMgrInfo();
		}
		// When tag 1 is missing, connInfo becomes the shared sample object, so changing it affects
		// later reads.
		this.connInfo = (SdkConnMgrInfo) _is.a(defaultConnInfo, 1, false);

	}

}
