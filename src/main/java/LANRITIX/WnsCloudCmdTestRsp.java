package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.b;
import com.qq.taf.jce.d;

/**
 * 测试响应
 */
public final class WnsCloudCmdTestRsp  extends JceStruct{
	
	public String content = "";
	
	
	public WnsCloudCmdTestRsp(){
		
	}

	@Override
	public void a(d _os) {

		// Same layout as the test request: one optional string at tag 0.
		if (null != content){
        	_os.a(content, 0);
        }
		
	}

	@Override
	public void a(b _is) {
		// A missing tag replaces the "" default with whatever the reader returns for an absent
		// string.
		this.content         = _is.a(0, false);

	}

}
