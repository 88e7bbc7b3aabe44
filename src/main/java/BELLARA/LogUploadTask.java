/*
 * Encodes and decodes one log upload task in JCE tagged form on tags 0 to 8. On read, only taskId,
 * uin and logType are required, and writeTo skips every reference field that is null.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LogUploadTask extends JceStruct {
	/**
	 * 任务ID
	 */
	public long taskId = 0L;

	/**
	 * uin
	 */
	public long uin = 0L;

	/**
	 * 日志类型
	 */
	public int logType = 0;

	/**
	 * 文件名
	 */
	public String fileName = "";

	/**
	 * 文件大小
	 */
	public long fileSize = 0L;

	/**
	 * 标志
	 */
	public short flag = (short) 0;

	/**
	 * 扩展信息
	 */
	public ArrayList extras = null;

	/**
	 * 上报URL
	 */
	public String reportUrl = "";

	/**
	 * 校验和
	 */
	public byte[] checksum = null;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.taskId, 0);
		os.write(this.uin, 1);
		os.write(this.logType, 2);
		if (this.fileName != null) {
			os.write(this.fileName, 3);
		}
		os.write(this.fileSize, 4);
		os.write(this.flag, 5);
		if (this.extras != null) {
			os.write(this.extras, 6);
		}
		if (this.reportUrl != null) {
			os.write(this.reportUrl, 7);
		}
		if (this.checksum != null) {
			os.write(this.checksum, 8);
		}
	}

	static ArrayList defaultList;
	static byte[] defaultBytes;

	@Override
	public void readFrom(JceInputStream is) {
		this.taskId = is.read(this.taskId, 0, true);
		this.uin = is.read(this.uin, 1, true);
		this.logType = is.read(this.logType, 2, true);
		// Tags 3 to 8 are optional; for an absent numeric tag, the current field value passed in
		// as the default is kept.
		this.fileName = is.readString(3, false);
		this.fileSize = is.read(this.fileSize, 4, false);
		this.flag = is.read(this.flag, 5, false);
		// The template list holds one Long, so the decoder knows tag 6 is a list of longs. It and
		// the byte template below are built once and shared across instances.
		if (null == defaultList) {
			defaultList = new ArrayList();
			Long defaultLong = 0L;
			defaultList.add(defaultLong);
		}

		this.extras = (ArrayList) is.read(defaultList, 6, false);
		this.reportUrl = is.readString(7, false);
		if (null == defaultBytes) {
			defaultBytes = new byte[1];
			defaultBytes[0] = 0;
		}

		this.checksum = is.read(defaultBytes, 8, false);
	}
}
