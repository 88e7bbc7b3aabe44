/*
 * Holds three single-byte connection values and converts them to and from a tagged JCE stream at
 * tags 0, 1 and 2. WnsCmdHandShakeReq and WnsCmdHeartBeatReq nest it, so its tag layout must match
 * on both sides.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/***
 *  WNS信息包装
 */
public final class SdkConnMgrInfo extends JceStruct{

	public byte connType = 0;//连接类型
	
	public byte connState = 0;//长连接状态
	
	public byte connFlag = 0;//连接标志
	
	public SdkConnMgrInfo(){

	}

	public SdkConnMgrInfo(byte connType, byte connState, byte connFlag) {
		this.connType    = connType; 
		this.connState   = connState;
		this.connFlag    = connFlag;
	}


	@Override
	public void writeTo(JceOutputStream _os) {
		// All three bytes are always written, even at 0, and readFrom passes each field's current
		// value as the fallback for an optional read.
		_os.write(connType,   0);
		_os.write(connState,  1);
		_os.write(connFlag,   2);

	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.connType    = _is.read(this.connType,    0, false);
		this.connState   = _is.read(this.connState,   1, false);
		this.connFlag    = _is.read(this.connFlag,    2, false);
	}



}
