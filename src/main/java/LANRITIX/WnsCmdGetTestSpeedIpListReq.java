/*
 * Serializes a single speed-test type byte at tag 0.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 获取ip列表
 */
public final class WnsCmdGetTestSpeedIpListReq extends JceStruct {

	public byte type = 0;// 测速类型

	public WnsCmdGetTestSpeedIpListReq() {

	}

	public WnsCmdGetTestSpeedIpListReq(byte type) {
		this.type = type;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(type, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Unlike most structs here, tag 0 is read as required, so input lacking it fails to decode
		// instead of keeping the current type.
		this.type = _is.read(this.type, 0, true);
	}
}
