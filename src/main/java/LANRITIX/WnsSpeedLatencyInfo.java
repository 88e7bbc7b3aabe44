/*
 * Holds four long time values at tags 0 to 3 and is nested inside WnsReportTestIpInfo at that
 * struct's tag 4. writeTo emits all four values unconditionally.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsSpeedLatencyInfo extends JceStruct {

	public long sendTime = 0;

	public long recvTime = 0;

	public long connectTime = 0;

	public long finishTime = 0;

	public WnsSpeedLatencyInfo() {
	}

	public WnsSpeedLatencyInfo(long sendTime, long recvTime, long connectTime,
			long finishTime) {
		this.sendTime = sendTime;
		this.recvTime = recvTime;
		this.connectTime = connectTime;
		this.finishTime = finishTime;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.sendTime, 0);
		_os.write(this.recvTime, 1);
		_os.write(this.connectTime, 2);
		_os.write(this.finishTime, 3);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// All four tags are required, so a latency record missing any of them fails to decode
		// rather than keeping its zeros.
		this.sendTime = _is.read(this.sendTime, 0, true);
		this.recvTime = _is.read(this.recvTime, 1, true);
		this.connectTime = _is.read(this.connectTime, 2, true);
		this.finishTime = _is.read(this.finishTime, 3, true);
	}

}
