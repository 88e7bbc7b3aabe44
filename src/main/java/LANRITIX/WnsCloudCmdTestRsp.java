/*
 * Wraps one string at JCE tag 0. writeTo drops it when it is null, and readFrom replaces it with
 * whatever readString returns for that optional tag.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 测试响应
 */
public final class WnsCloudCmdTestRsp  extends JceStruct{
	
	public String content = "";
	
	
	public WnsCloudCmdTestRsp(){
		
	}

	@Override
	public void writeTo(JceOutputStream _os) {

		if (null != content){
        	_os.write(content, 0);
        }
		
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.content         = _is.readString(0, false);

	}

}
