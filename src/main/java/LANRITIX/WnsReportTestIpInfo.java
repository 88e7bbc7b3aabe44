/*
 * Reports one speed-test point at tags 0 to 8: network and ISP codes, the address as an int and as
 * text, a nested WnsSpeedLatencyInfo, the domain, a result code, error text and the time cost.
 * writeTo skips only the null strings, and readFrom treats tags 0, 4 and 6 as required and the
 * rest as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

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
	public void writeTo(JceOutputStream _os) {
		_os.write(netType, 0);
		_os.write(ipAddress, 1);
		if (null != ipText) {
			_os.write(ipText, 2);
		}
		_os.write(ispCode, 3);
		_os.write(latency, 4);
		if (null != domain) {
			_os.write(domain, 5);
		}
		_os.write(resultCode, 6);
		if (null != errorMsg) {
			_os.write(errorMsg, 7);
		}
		_os.write(timeCost, 8);
	}

	/**
	 * The shared struct default for tag 4, created on the first readFrom; the decoded nested value
	 * is cast back to WnsSpeedLatencyInfo.
	 */
	static WnsSpeedLatencyInfo defaultLatency;

	@Override
	public void readFrom(JceInputStream _is) {
		// Required tags make decoding fail when a peer omits netType, latency or resultCode,
		// instead of keeping the current values.
		this.netType = _is.read(this.netType, 0, true);
		this.ipAddress = _is.read(this.ipAddress, 1, false);
		this.ipText = _is.readString(2, false);
		this.ispCode = _is.read(this.ispCode, 3, false);
		if (defaultLatency == null) {
			defaultLatency = new WnsSpeedLatencyInfo();
		}
		this.latency = (WnsSpeedLatencyInfo) _is.read(defaultLatency, 4, true);
		this.domain = _is.readString(5, false);
		this.resultCode = _is.read(this.resultCode, 6, true);
		this.errorMsg = _is.readString(7, false);
		this.timeCost = _is.read(this.timeCost, 8, false);
	}

}
