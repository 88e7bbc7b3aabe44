/*
 * Holds a result code, a list of WnsIpInfo, a flag byte, a message and an extra flag at tags 0
 * through 4. writeTo skips only a null list or a null message, and readFrom decodes all five as
 * optional in the same tag order.
 */
package LANRITIX;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

public final class WnsCmdHandShakeRsp extends JceStruct {

	public int result = 0; // 结果码
	public ArrayList ipList = null;// List<WnsIpInfo>

	public byte flag = 0;// 全局标记
	public String message = "";// 错误信息
	public byte extraFlag = 0;// 扩展标志

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(result, 0);
		if (null != ipList)
			_os.write(ipList, 1);
		_os.write(flag, 2);
		if (null != message)
			_os.write(message, 3);
		_os.write(extraFlag, 4);

	}

	/**
	 * A shared one-element WnsIpInfo list, built on the first readFrom, that read uses as the
	 * template for the tag 1 list.
	 */
	static ArrayList defaultIpInfos;

	@Override
	public void readFrom(JceInputStream _is) {
		this.result = _is.read(this.result, 0, false);
		if (null == defaultIpInfos) {
			defaultIpInfos = new ArrayList();

			WnsIpInfo tmp = new WnsIpInfo();
			defaultIpInfos.add(tmp);
		}
		this.ipList = (ArrayList) _is.read((Object) defaultIpInfos, 1, false);
		this.flag = _is.read(this.flag, 2, false);
		this.message = _is.readString(3, false);
		this.extraFlag = _is.read(this.extraFlag, 4, false);

	}

}
