package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.b;
import com.qq.taf.jce.d;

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
	public void a(d _os) {

        // Tags 0, 1 and 2 must match the reader order; null arrays are left out instead of written
        // as empty.
        _os.a(wid,        0);
        if (null != payloadA){
        	_os.a(payloadA, 1);
        }
        if (null != payloadB){
        	_os.a(payloadB, 2);
        }
        
	}

	static byte[] defaultPayloadA;
	static byte[] defaultPayloadB;
	@Override
	public void a(b _is) {
		this.wid               = _is.a(this.wid,               0, false);
		// Each byte field has its own sample array. Absent tags yield that shared one-byte array,
		// so callers should not write into payloadA or payloadB after a read.
		if (null == defaultPayloadA){
							defaultPayloadA = new byte[1];
							defaultPayloadA[0] = 0;
						}
		this.payloadA           = _is.a(defaultPayloadA,        1, false);
		if (null == defaultPayloadB){
							defaultPayloadB = new byte[1];
							defaultPayloadB[0] = 0;
						}
		this.payloadB           = _is.a(defaultPayloadB,        2, false);
       

	}

}
