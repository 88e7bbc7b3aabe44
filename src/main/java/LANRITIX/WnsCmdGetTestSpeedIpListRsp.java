/*
 * Carries a list of WnsSpeedTestIpInfo entries at tag 0. A null list is not written, and readFrom
 * decodes the list as an optional field.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

public final class WnsCmdGetTestSpeedIpListRsp extends JceStruct {

	public ArrayList ipInfos = null;// List<WnsSpeedTestIpInfo>

	public WnsCmdGetTestSpeedIpListRsp() {

	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != ipInfos) {
			_os.write(ipInfos, 0);
		}
	}

	/**
	 * Built lazily with one WnsSpeedTestIpInfo inside and shared by all instances. It is passed to
	 * read as the example of the list's element type.
	 */
	static ArrayList defaultIpInfos;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == defaultIpInfos) {
			defaultIpInfos = new ArrayList();
			WnsSpeedTestIpInfo result = new WnsSpeedTestIpInfo();
			defaultIpInfos.add(result);
		}
		this.ipInfos = (ArrayList) _is.read((Object) defaultIpInfos, 0, false);
	}

}
