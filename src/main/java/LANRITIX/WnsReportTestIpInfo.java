package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.b;
import com.qq.taf.jce.d;

public final class WnsReportTestIpInfo extends JceStruct {

	/*
	 * 网络代码
	 */
	public short netType = 0;

	public int ipAddress = 0;

	/**
	 * ip详细信息
	 */
	public String ipText = "";

	/*
	 * ISP代码
	 */
	public short ispCode = 0;
	/*
	 * IP测速信息
	 */
	public WnsSpeedLatencyInfo latency = null;

	// 连接域名
	public String domain = "";

	/*
	 * 结果代码
	 */
	public byte resultCode = 0;

	// 结果详细描述
	public String errorMsg = "";

	// 测速用时
	public int timeCost = 0;

	public WnsReportTestIpInfo() {

	}

	@Override
	public void a(d _os) {
		_os.a(netType, 0);
		_os.a(ipAddress, 1);
		if (null != ipText) {
			_os.a(ipText, 2);
		}
		_os.a(ispCode, 3);
		// latency is written with no null check, while the reader needs tag 4, so it should be set
		// before writing.
		_os.a(latency, 4);
		if (null != domain) {
			_os.a(domain, 5);
		}
		_os.b(resultCode, 6);
		if (null != errorMsg) {
			_os.a(errorMsg, 7);
		}
		_os.a(timeCost, 8);
	}

	static WnsSpeedLatencyInfo defaultLatency;

	@Override
	public void a(b _is) {
		// Tags 0, 4 and 6 are required when reading; a stream missing any of them fails to decode.
		this.netType = _is.a(this.netType, 0, true);
		this.ipAddress = _is.a(this.ipAddress, 1, false);
		this.ipText = _is.a(2, false);
		this.ispCode = _is.a(this.ispCode, 3, false);
		// The empty latency object is only a shared type sample for the nested read.
		if (defaultLatency == null) {
			defaultLatency = new WnsSpeedLatencyInfo();
		}
		this.latency = (WnsSpeedLatencyInfo) _is.a(defaultLatency, 4, true);
		this.domain = _is.a(5, false);
		this.resultCode = _is.a(this.resultCode, 6, true);
		this.errorMsg = _is.a(7, false);
		this.timeCost = _is.a(this.timeCost, 8, false);
	}

}
