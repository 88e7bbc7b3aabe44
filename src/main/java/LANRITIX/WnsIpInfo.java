/*
 * Describes one server endpoint as an int ip, a short port, a byte type and a host string at tags
 * 0 to 3. Lists of it travel in WnsCmdHandShakeRsp and WnsCmdSpeed4TestReq, and only a null host
 * is left out on write.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsIpInfo extends JceStruct {

	public int ip = 0;// IP
	public short port = 0;// port
	public byte ipType = 0;// IP类型
	public String host = "";// 域名

	public WnsIpInfo() {

	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(ip, 0);
		_os.write(port, 1);
		_os.write(ipType, 2);
		if (null != host) {
			_os.write(host, 3);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.ip = _is.read(this.ip, 0, false);
		this.port = _is.read(this.port, 1, false);
		this.ipType = _is.read(this.ipType, 2, false);
		this.host = _is.readString(3, false);

	}

}
