/*
 * Carries a versioned token and an optional parameter map in JCE form on tags 0 to 2. version and
 * token are required on read, while params is optional and written only when set.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class QmfTokenInfo extends JceStruct {
	public QmfTokenInfo() {
	}

	public QmfTokenInfo(int version, byte[] token, Map params) {
		this.version = version;
		this.token = token;
		this.params = params;
	}

	/**
	 * 版本
	 */
	public int version = 0;

	/**
	 * 令牌
	 */
	public byte[] token = null;

	/**
	 * 参数
	 */
	public Map params = null;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.version, 0);
		os.write(this.token, 1);
		if (this.params != null) {
			os.write(this.params, 2);
		}
	}

	static byte[] defaultToken;
	static Map defaultParams;

	@Override
	public void readFrom(JceInputStream is) {
		this.version = is.read(this.version, 0, true);
		if (defaultToken == null) {
			defaultToken = new byte[1];
			defaultToken[0] = 0;
		}
		this.token = is.read(defaultToken, 1, true);
		// The sample entry, an Integer key mapped to a one-byte array, tells the decoder the key
		// and value types for the map on tag 2. It is built once and shared.
		if (defaultParams == null) {
			defaultParams = new HashMap();
			Integer defaultKey = 0;
			byte[] defaultValue = { 0 };
			defaultParams.put(defaultKey, defaultValue);
		}
		this.params = (Map) is.read(defaultParams, 2, false);
	}
}
