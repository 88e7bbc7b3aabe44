/*
 * Encodes a long request id at tag 0 and an optional byte payload at tag 1, and readFrom reads the
 * same two tags back as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 查询或刷新设备wid
 */
public final class WnsCloudCmdGetWidReq  extends JceStruct{
	public long requestId = 0;
	
	public byte[] payload = null;
	
	
	public WnsCloudCmdGetWidReq(){
		
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(requestId, 0);
        // A null payload is left out of the stream, not written as an empty value.
        if (null != payload){
        	_os.write(payload, 1);
        }
		
	}
	/**
	 * Built on the first readFrom and reused by every later instance as the byte-array default for
	 * tag 1.
	 */
	static byte[] defaultPayload;
	@Override
	public void readFrom(JceInputStream _is) {
		this.requestId = _is.read(this.requestId, 0, false);
		if (null == defaultPayload){
							defaultPayload = new byte[1];
							defaultPayload[0] = 0;
                    }
		this.payload         = _is.read(defaultPayload, 1, false);

	}

}
