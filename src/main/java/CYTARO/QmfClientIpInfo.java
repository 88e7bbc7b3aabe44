/*
 * Holds a client's IP type, port and address in JCE form on tags 0 to 3. An all-fields constructor
 * serves senders, and the no-arg one serves as the decoding template in QmfUpstream.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfClientIpInfo extends JceStruct {
	public QmfClientIpInfo() {
	}

	public QmfClientIpInfo(byte ipType, short port, int ipValue, byte[] ipBytes) {
		this.ipType = ipType;
		this.port = port;
		this.ipValue = ipValue;
		this.ipBytes = ipBytes;
	}

	/**
	 * IP类型
	 */
	public byte ipType = (byte) 0;

	/**
	 * 端口
	 */
	public short port = (short) 0;

	/**
	 * IP值
	 */
	public int ipValue = 0;

	/**
	 * IP字节数组
	 */
	public byte[] ipBytes = null;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.ipType, 0);
		os.write(this.port, 1);
		os.write(this.ipValue, 2);
		if (this.ipBytes != null) {
			os.write(this.ipBytes, 3);
		}
	}

	static byte[] defaultIp;

	@Override
	public void readFrom(JceInputStream is) {
		this.ipType = is.read(this.ipType, 0, true);
		this.port = is.read(this.port, 1, true);
		this.ipValue = is.read(this.ipValue, 2, true);
		// The one-byte array only marks tag 3 as a byte field for the decoder. It is created once
		// and shared.
		if (defaultIp == null) {
			defaultIp = new byte[1];
			defaultIp[0] = 0;
		}
		this.ipBytes = is.read(defaultIp, 3, false);
	}
}
