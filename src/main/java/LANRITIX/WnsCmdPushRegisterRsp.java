/*
 * Returns a token at tag 1 and a message string at tag 2 for push registration. Both are skipped
 * on write when null and read back as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 客户端注册推送消息的响应
 */
public final class WnsCmdPushRegisterRsp  extends JceStruct{

	
	public byte[] token = null;
	
	public String message = "";
	
	
	public WnsCmdPushRegisterRsp(){
		
	}

	@Override
	public void writeTo(JceOutputStream _os) {
        if (null != token){
        	_os.write(token, 1);
        }
        if (null != message){
        	_os.write(message, 2);
        }
		
	}

	/**
	 * A one-byte array built lazily, shared by all instances and handed to read as the byte-array
	 * default for tag 1.
	 */
	static byte[] defaultToken;
	
	@Override
	public void readFrom(JceInputStream _is) {
        if (null == defaultToken){
        	defaultToken = new byte[1];
        	defaultToken[0] = 0;
    	}
        this.token = _is.read(defaultToken, 1, false);
        this.message =  _is.readString(2,false);
		
		

	}

}
