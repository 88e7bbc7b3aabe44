/*
 * Carries two byte arrays, a payload and its signature, under JCE tags 1 and 2, with tag 0 unused.
 * writeTo skips a null array, and readFrom decodes both as optional fields.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 获取B信包
 */
public final class WnsCloudCmdGetB2Rsp  extends JceStruct{
	
	public byte[] payload = null;//查询b2结果
	
	public byte[]  signature = null;//获取b2的签名证书
	
	
	public WnsCloudCmdGetB2Rsp(){
		
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != payload){
			_os.write(payload, 1);
		}
		if (null != signature){
			_os.write(signature, 2);
		}
		
	}

	/**
	 * Created once on the first readFrom and then shared by every instance; these one-element
	 * arrays are handed to read as the byte-array defaults for tags 1 and 2.
	 */
	static byte[] defaultA;
	static byte[] defaultB;
	@Override
	public void readFrom(JceInputStream _is) {
		if (null == defaultA){
			defaultA = new byte[1];
			defaultA[0] = 0;
    	}
		payload = _is.read(defaultA, 1, false);
		if (null == defaultB){
			defaultB = new byte[1];
			defaultB[0] = 0;
    	}
		signature = _is.read(defaultB, 2, false);

	}

}
