package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.b;
import com.qq.taf.jce.d;

public final class WnsIpInfo extends JceStruct {

	public int ip = 0;// IP
	public short port = 0;// port
	public byte ipType = 0;// IP类型
	public String host = "";// 域名

	public WnsIpInfo() {

	}

	@Override
	public void a(d _os) {
		// ip, port and ipType are always written; only host is optional.
		_os.a(ip, 0);
		_os.a(port, 1);
		_os.b(ipType, 2);
		if (null != host) {
			_os.a(host, 3);
		}
	}

	@Override
	public void a(b _is) {
		this.ip = _is.a(this.ip, 0, false);
		this.port = _is.a(this.port, 1, false);
		this.ipType = _is.a(this.ipType, 2, false);
		// An absent host replaces "" with the reader's result for a missing string.
		this.host = _is.a(3, false);

	}

}
