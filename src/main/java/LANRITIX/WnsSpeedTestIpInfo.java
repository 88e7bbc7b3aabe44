package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.b;
import com.qq.taf.jce.d;

public final class WnsSpeedTestIpInfo extends JceStruct {

	public int ip = 0;
	public String host = "";
	public short port = 0;

	public WnsSpeedTestIpInfo() {

	}

	@Override
	public void a(d _os) {
		// Tag order here is ip, host, port, unlike WnsIpInfo where port comes before host.
		_os.a(ip, 0);
		if (null != host) {
			_os.a(host, 1);
		}

		_os.a(port, 2);
	}

	@Override
	public void a(b _is) {
		this.ip = _is.a(this.ip, 0, false);
		this.host = _is.a(1, false);
		this.port = _is.a(this.port, 2, false);

	}

}
