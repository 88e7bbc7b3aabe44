/*
 * Builds the push-registration request from twelve values at JCE tags 0 to 11 in field order: a
 * device token, extra bytes, two switches, OS and channel codes, device and app identifiers, a
 * retry count, a session key and a tag. writeTo omits each null array or string but always writes
 * the six primitive fields, and readFrom reads every tag as optional in the same order. The full
 * constructor assigns its arguments without copying them, so the caller's arrays stay shared with
 * the struct.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 客户端请求注册推送消息
 */
public final class WnsCmdPushRegisterReq  extends JceStruct{
	/**
	 * 当前设备token
	 */
	public byte[] token = null;
	/**
	 * 附加信息
	 */
	public byte[] extra = null;
	/**
	 * 推送消息开关
	 */
	public boolean pushEnabled = true;
	/**
	 * 推送通知消息提醒开关
	 */
	public boolean notifyEnabled = true;
	/** 
	 * 操作系统类型
	 */
	public short osType = 0;
	/**
	 * 操作系统推送渠道
	 */
	public short channelId = 0;
	/**
	 * 设备标识
	 */
	public String deviceId = "";
	/**
	 * 协议版本号
	 */
	public int version = 1;
	/**
	 * 宿主app的版本号
	 */
	public String appVersion = "";
	/**
	 * 重试次数
	 */
	public short retryCount = 0;
	/**
	 * 用户票据
	 */
	public String sessionKey = "";
	/**
	 * 应用标识
	 */
	public String tag = "";
	
	public WnsCmdPushRegisterReq(){
		
	}

	/**
	 * Takes all twelve values in tag order and stores the arrays and strings as given; any that is
	 * null is later left out of the stream by writeTo.
	 */
	public WnsCmdPushRegisterReq(byte[] token, byte[] extra,
			boolean pushEnabled, boolean notifyEnabled, short osType,
			short channelId, String deviceId, int version, String appVersion,
			short retryCount, String sessionKey, String tag) {
		super();
		this.token           = token;
		this.extra           = extra;
		this.pushEnabled     = pushEnabled;
		this.notifyEnabled   = notifyEnabled;
		this.osType          = osType;
		this.channelId       = channelId;
		this.deviceId        = deviceId;
		this.version         = version;
		this.appVersion      = appVersion;
		this.retryCount      = retryCount;
		this.sessionKey      = sessionKey;
		this.tag             = tag;
	}

	/**
	 * Writes follow tags 0 to 11. A reader on the other side matches fields by tag, so renumbering
	 * any write breaks decoding of messages already in use.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
        if (null != token){
		    _os.write(token, 0);
        }
        if (null != extra){
		    _os.write(extra, 1);
        }
        // The booleans and shorts are written even at their defaults, so pushEnabled and
        // notifyEnabled, both true unless set, always reach the stream.
        _os.write(pushEnabled,   2);
        _os.write(notifyEnabled, 3);
        _os.write(osType,        4);
        _os.write(channelId,     5);
        if (null != deviceId){
		    _os.write(deviceId, 6);
        }
        // version is always sent and starts at 1 unless the constructor or a caller sets it.
        _os.write(version,       7);
        if (null != appVersion){
		    _os.write(appVersion, 8);
        }
        _os.write(retryCount,    9);
        if (null != sessionKey){
		    _os.write(sessionKey, 10);
        }
        if (null != tag){
		    _os.write(tag, 11);
        }
	}
	/**
	 * Shared one-byte arrays, one per byte-array tag, built lazily and used only as defaults in
	 * the read calls.
	 */
	static byte[] defaultToken;
	static byte[] defaultExtra;
	@Override
	public void readFrom(JceInputStream _is) {
		if (null == defaultToken){
     							defaultToken = new byte[1];
     							defaultToken[0] = 0;
                     }
		this.token          =  _is.read(defaultToken, 0, false);
		if (null == defaultExtra){
							     defaultExtra = new byte[1];
							     defaultExtra[0] = 0;
                              }
		this.extra          =  _is.read(defaultExtra, 1, false);
		// For primitives the current field value is passed as the default. A freshly made struct
		// therefore keeps version 1 and both switches true when those tags are missing.
		this.pushEnabled    =  _is.read(this.pushEnabled,   2, false);
		this.notifyEnabled  =  _is.read(this.notifyEnabled, 3, false);
		this.osType         =  _is.read(this.osType,        4, false);
		this.channelId      =  _is.read(this.channelId,     5, false);
		// readString takes no default argument, so the empty-string initial values of the string
		// fields play no part in decoding.
		this.deviceId       =  _is.readString(6, false);
		this.version        =  _is.read(this.version,       7, false);
		this.appVersion     =  _is.readString(8, false);
		this.retryCount     =  _is.read(this.retryCount,    9, false);
		this.sessionKey     =  _is.readString(10, false);
		this.tag            =  _is.readString(11, false);

	}

}
