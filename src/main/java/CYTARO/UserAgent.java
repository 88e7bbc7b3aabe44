/*
 * Describes an agent as a platform byte plus name and version strings on JCE tags 0 to 2. Only
 * platform is required on read, and the strings are written only when non-null.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserAgent extends JceStruct {
	/**
	 * 平台
	 */
	public byte platform = (byte) 0;

	/**
	 * 代理名称
	 */
	public String agentName = "";

	/**
	 * 代理版本
	 */
	public String agentVersion = "";

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.platform, 0);
		if (this.agentName != null) {
			os.write(this.agentName, 1);
		}
		if (this.agentVersion != null) {
			os.write(this.agentVersion, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.platform = is.read(this.platform, 0, true);
		this.agentName = is.readString(1, false);
		this.agentVersion = is.readString(2, false);
	}
}
