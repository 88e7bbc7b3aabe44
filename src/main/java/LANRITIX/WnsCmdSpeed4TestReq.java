/*
 * Sends two lists for a speed test: WnsIpInfo entries at tag 0 and WnsReportTestIpInfo reports at
 * tag 1. writeTo omits a null list, and readFrom decodes each list as optional, using a
 * one-element template list for its element type.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

/**
 * 测速
 */
public final class WnsCmdSpeed4TestReq  extends JceStruct{
	
	public ArrayList ipList = null;//List<WnsIpInfo>
	/**
	 * 各测速点的参数上报
	 */
	public ArrayList reportList = null;//List<WnsReportTestIpInfo>
	
	public WnsCmdSpeed4TestReq(){
		
	}

	@Override
	public void writeTo(JceOutputStream _os) {

		if (null != ipList){
        	_os.write(ipList, 0);
        }
		if (null != reportList){
        	_os.write(reportList, 1);
        }
		
	}

	/**
	 * Both templates are created on the first readFrom and shared by all later instances. Each
	 * holds one fresh element of the type its list carries.
	 */
	static ArrayList defaultIpList;//List<WnsIpInfo>
	static ArrayList defaultReportList;//List<WnsReportTestIpInfo>
	@Override
	public void readFrom(JceInputStream _is) {
		if (null == defaultIpList){
     							defaultIpList = new ArrayList();
     							WnsIpInfo tmp = new WnsIpInfo();
     							defaultIpList.add(tmp);
                     }
		this. ipList          =  (ArrayList) _is.read((Object)defaultIpList, 0, false);
		if (null == defaultReportList){
							defaultReportList = new ArrayList();
							WnsReportTestIpInfo tmp = new WnsReportTestIpInfo();
							defaultReportList.add(tmp);
                  }
		// WnsReportTestIpInfo reads its tags 0, 4 and 6 as required, so a report entry missing any
		// of them makes this whole decode fail.
		this.reportList          =  (ArrayList) _is.read((Object)defaultReportList, 1, false);

	}

}
