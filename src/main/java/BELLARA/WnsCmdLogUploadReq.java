/*
 * Describes one chunked log upload request in JCE form on tags 0 to 9. The first seven fields are
 * required on read, while chunkCount, fileToken and fileSize may be absent.
 */
package BELLARA;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogUploadReq extends JceStruct {
	/**
	 * 命令类型
	 */
	public int cmdType = 0;

	/**
	 * 日志类型
	 */
	public byte logType = (byte) 0;

	/**
	 * 平台
	 */
	public byte platform = (byte) 0;

	/**
	 * 应用ID
	 */
	public int appId = 0;

	/**
	 * 构建号
	 */
	public int buildNumber = 0;

	/**
	 * SDK版本
	 */
	public int sdkVersion = 0;

	/**
	 * 分块索引
	 */
	public short chunkIndex = (short) 0;

	/**
	 * 分块总数
	 */
	public int chunkCount = 0;

	/**
	 * 文件令牌
	 */
	public String fileToken = "";

	/**
	 * 文件大小
	 */
	public long fileSize = 0L;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.cmdType, 0);
		os.write(this.logType, 1);
		os.write(this.platform, 2);
		os.write(this.appId, 3);
		os.write(this.buildNumber, 4);
		os.write(this.sdkVersion, 5);
		os.write(this.chunkIndex, 6);
		os.write(this.chunkCount, 7);
		// fileToken is the only field skipped when null; every other field, including the optional
		// ones, is always written.
		if (this.fileToken != null) {
			os.write(this.fileToken, 8);
		}
		os.write(this.fileSize, 9);
	}

	@Override
	public void readFrom(JceInputStream is) {
		this.cmdType = is.read(this.cmdType, 0, true);
		this.logType = is.read(this.logType, 1, true);
		this.platform = is.read(this.platform, 2, true);
		this.appId = is.read(this.appId, 3, true);
		this.buildNumber = is.read(this.buildNumber, 4, true);
		this.sdkVersion = is.read(this.sdkVersion, 5, true);
		this.chunkIndex = is.read(this.chunkIndex, 6, true);
		// From tag 7 on, the fields are optional, so an absent chunkCount or fileSize keeps the
		// value the field already held.
		this.chunkCount = is.read(this.chunkCount, 7, false);
		this.fileToken = is.readString(8, false);
		this.fileSize = is.read(this.fileSize, 9, false);
	}
}
