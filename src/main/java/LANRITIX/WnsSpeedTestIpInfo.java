/*
 * Describes one speed-test target as an int ip at tag 0, a host string at tag 1 and a short port
 * at tag 2. It is the element type of the list in WnsCmdGetTestSpeedIpListRsp.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsSpeedTestIpInfo extends JceStruct {

	public int ip = 0;
	public String host = "";
	public short port = 0;

	public WnsSpeedTestIpInfo() {

	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(ip, 0);
		// Only the host is optional on write; ip and port are always emitted, even when they are
		// 0.
		if (null != host) {
			_os.write(host, 1);
		}

		_os.write(port, 2);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.ip = _is.read(this.ip, 0, false);
		this.host = _is.readString(1, false);
		this.port = _is.read(this.port, 2, false);

	}

}
