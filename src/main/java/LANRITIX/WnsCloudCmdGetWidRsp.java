/*
 * Holds the wid as a long at tag 0 plus two optional byte arrays at tags 1 and 2. writeTo always
 * emits the wid and omits either array when it is null, while readFrom reads all three tags as
 * optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 查询或刷新设备wid
 */
public final class WnsCloudCmdGetWidRsp  extends JceStruct{
	public long wid = 0;
	
	public byte[] payloadA= null;
	
	public byte[] payloadB= null;
	
	public WnsCloudCmdGetWidRsp(){
		
	}

	@Override
	public void writeTo(JceOutputStream _os) {

        // The wid is written even when it is 0, so a decoder always finds tag 0 in output from
        // this struct.
        _os.write(wid,        0);
        if (null != payloadA){
        	_os.write(payloadA, 1);
        }
        if (null != payloadB){
        	_os.write(payloadB, 2);
        }
        
	}

	/**
	 * Two separate one-byte defaults, one per array tag, are built lazily on the first readFrom
	 * and then shared across all instances.
	 */
	static byte[] defaultPayloadA;
	static byte[] defaultPayloadB;
	@Override
	public void readFrom(JceInputStream _is) {
		this.wid               = _is.read(this.wid,               0, false);
		if (null == defaultPayloadA){
							defaultPayloadA = new byte[1];
							defaultPayloadA[0] = 0;
						}
		this.payloadA           = _is.read(defaultPayloadA,        1, false);
		if (null == defaultPayloadB){
							defaultPayloadB = new byte[1];
							defaultPayloadB[0] = 0;
						}
		this.payloadB           = _is.read(defaultPayloadB,        2, false);
       

	}

}
