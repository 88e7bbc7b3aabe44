/*
 * Assembles one request in JCE form: protocol, type and request id; app and session strings;
 * nested QmfTokenInfo, QmfClientIpInfo and UserAgent records; device and signature bytes; and a
 * timestamp and nonce. writeTo and readFrom share a sparse tag set, 0 to 9 then 11, 14 and 16, so
 * a peer must use the same numbers. Tags 0 to 9 are required on read, while timestamp, nonce and
 * userAgent are optional.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfUpstream extends JceStruct {
	public QmfUpstream() {
	}

	/**
	 * Copies each argument into its field as given, so nested records and byte arrays are held by
	 * reference.
	 */
	public QmfUpstream(int protocolVersion, int requestType, long requestId, String appKey, String appSecret,
			String sessionKey, QmfTokenInfo tokenInfo, QmfClientIpInfo clientIpInfo, byte[] deviceInfo,
			byte[] requestSignature, long timestamp, String nonce, UserAgent userAgent) {
		this.protocolVersion = protocolVersion;
		this.requestType = requestType;
		this.requestId = requestId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.sessionKey = sessionKey;
		this.tokenInfo = tokenInfo;
		this.clientIpInfo = clientIpInfo;
		this.deviceInfo = deviceInfo;
		this.requestSignature = requestSignature;
		this.timestamp = timestamp;
		this.nonce = nonce;
		this.userAgent = userAgent;
	}

	/**
	 * 协议版本
	 */
	public int protocolVersion = 0;

	/**
	 * 请求类型
	 */
	public int requestType = 0;

	/**
	 * 请求ID
	 */
	public long requestId = 0L;

	/**
	 * 应用密钥
	 */
	public String appKey = "";

	public String appSecret = "";

	/**
	 * 会话密钥
	 */
	public String sessionKey = "";

	/**
	 * 令牌信息
	 */
	public QmfTokenInfo tokenInfo = null;

	/**
	 * 客户端IP信息
	 */
	public QmfClientIpInfo clientIpInfo = null;

	/**
	 * 设备信息
	 */
	public byte[] deviceInfo = null;

	/**
	 * 请求签名
	 */
	public byte[] requestSignature = null;

	/**
	 * 时间戳
	 */
	public long timestamp = 0L;

	/**
	 * 随机数
	 */
	public String nonce = "";

	/**
	 * 用户代理
	 */
	public UserAgent userAgent = null;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.protocolVersion, 0);
		os.write(this.requestType, 1);
		os.write(this.requestId, 2);
		os.write(this.appKey, 3);
		os.write(this.appSecret, 4);
		os.write(this.sessionKey, 5);
		os.write(this.tokenInfo, 6);
		os.write(this.clientIpInfo, 7);
		os.write(this.deviceInfo, 8);
		os.write(this.requestSignature, 9);
		// timestamp uses tag 11, not 10; tags 10, 12, 13 and 15 are unused here.
		os.write(this.timestamp, 11);
		if (this.nonce != null) {
			os.write(this.nonce, 14);
		}
		// userAgent is skipped when null, and readFrom accepts its absence because tag 16 is
		// optional.
		if (this.userAgent != null) {
			os.write(this.userAgent, 16);
		}
	}

	static QmfTokenInfo defaultTokenInfo;
	static QmfClientIpInfo defaultClientIpInfo;
	static byte[] emptyDeviceInfo;
	static byte[] emptySignature;
	static UserAgent defaultUserAgent;

	@Override
	public void readFrom(JceInputStream is) {
		this.protocolVersion = is.read(this.protocolVersion, 0, true);
		this.requestType = is.read(this.requestType, 1, true);
		this.requestId = is.read(this.requestId, 2, true);
		this.appKey = is.readString(3, true);
		this.appSecret = is.readString(4, true);
		this.sessionKey = is.readString(5, true);
		// Each template here is a no-arg instance created once and shared. It only tells the
		// decoder which struct class or field type to decode for its tag.
		if (defaultTokenInfo == null) {
			defaultTokenInfo = new QmfTokenInfo();
		}
		this.tokenInfo = (QmfTokenInfo) is.read(defaultTokenInfo, 6, true);
		if (defaultClientIpInfo == null) {
			defaultClientIpInfo = new QmfClientIpInfo();
		}
		this.clientIpInfo = (QmfClientIpInfo) is.read(defaultClientIpInfo, 7, true);
		if (null == emptyDeviceInfo) {
			emptyDeviceInfo = new byte[1];
			emptyDeviceInfo[0] = 0;
		}
		this.deviceInfo = is.read(emptyDeviceInfo, 8, true);
		if (null == emptySignature) {
			emptySignature = new byte[1];
			emptySignature[0] = 0;
		}
		this.requestSignature = is.read(emptySignature, 9, true);
		// From here on the tags are optional; an absent timestamp keeps its current value.
		this.timestamp = is.read(this.timestamp, 11, false);
		this.nonce = is.readString(14, false);
		if (defaultUserAgent == null) {
			defaultUserAgent = new UserAgent();
		}
		this.userAgent = (UserAgent) is.read(defaultUserAgent, 16, false);
	}
}
