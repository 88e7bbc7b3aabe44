/*
 * Bundles a batch of LogInfo records with device and app metadata into one JCE message on tags 0
 * to 12. readFrom decodes the nested records through a one-element template list, so each entry of
 * logs is decoded as a LogInfo. Tags 0 to 4 are required on read, and the rest are optional.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class WnsCmdReportLog extends JceStruct {
	/**
	 * 报告ID
	 */
	public String reportId = "";

	/**
	 * 日志类型
	 */
	public byte logType = (byte) 0;

	/**
	 * 平台
	 */
	public short platform = (short) 0;

	/**
	 * 应用ID
	 */
	public int appId = 0;

	/**
	 * 日志列表
	 */
	public ArrayList logs = null;

	/**
	 * 额外数据
	 */
	public byte[] extraData = null;

	/**
	 * 设备ID
	 */
	public String deviceId = "";

	/**
	 * 操作系统版本
	 */
	public String osVersion = "";

	/**
	 * 应用版本
	 */
	public String appVersion = "";

	/**
	 * 用户ID
	 */
	public String userId = "";

	/**
	 * 渠道
	 */
	public String channel = "";

	/**
	 * 报告时间
	 */
	public long reportTime = 0L;

	public int sequence = 0;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.reportId, 0);
		os.write(this.logType, 1);
		os.write(this.platform, 2);
		os.write(this.appId, 3);
		os.write(this.logs, 4);
		// Tags 5 to 10 hold reference fields that are written only when set, so they may be
		// missing from the output.
		if (this.extraData != null) {
			os.write(this.extraData, 5);
		}
		if (this.deviceId != null) {
			os.write(this.deviceId, 6);
		}
		if (this.osVersion != null) {
			os.write(this.osVersion, 7);
		}
		if (this.appVersion != null) {
			os.write(this.appVersion, 8);
		}
		if (this.userId != null) {
			os.write(this.userId, 9);
		}
		if (this.channel != null) {
			os.write(this.channel, 10);
		}
		os.write(this.reportTime, 11);
		os.write(this.sequence, 12);
	}

	static ArrayList defaultLogs;
	static byte[] defaultBytes;

	@Override
	public void readFrom(JceInputStream is) {
		this.reportId = is.readString(0, true);
		this.logType = is.read(this.logType, 1, true);
		this.platform = is.read(this.platform, 2, true);
		this.appId = is.read(this.appId, 3, true);
		// The sample LogInfo tells the decoder the element type for tag 4. The template list and
		// the byte template below are built once and shared by all instances.
		if (null == defaultLogs) {
			defaultLogs = new ArrayList();
			LogInfo defaultLogInfo = new LogInfo();
			defaultLogs.add(defaultLogInfo);
		}

		this.logs = (ArrayList) is.read(defaultLogs, 4, true);
		if (null == defaultBytes) {
			defaultBytes = new byte[1];
			defaultBytes[0] = 0;
		}

		this.extraData = is.read(defaultBytes, 5, false);
		this.deviceId = is.readString(6, false);
		this.osVersion = is.readString(7, false);
		this.appVersion = is.readString(8, false);
		this.userId = is.readString(9, false);
		this.channel = is.readString(10, false);
		// Absent optional numeric tags keep the current field values that are passed in as
		// defaults.
		this.reportTime = is.read(this.reportTime, 11, false);
		this.sequence = is.read(this.sequence, 12, false);
	}
}
