/*
 * Holds result fields under fixed string keys in the data bundle it inherits. Bundle defaults make
 * absent ints read as 0 and absent strings as null. getErrorCode derives a code from the raw
 * wnsCode through WnsErrorMapper.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.client.support.WnsErrorMapper;

public class WnsResult extends BaseArgs {
	public WnsResult() {
	}

	public WnsResult(Bundle bundle) {
		super(bundle);
	}

	public void readFromBundle(Bundle bundle) {
		// Sets this class's loader before merging, so parcelable values inside the bundle can be
		// unmarshalled.
		bundle.setClassLoader(getClass().getClassLoader());
		mergeFrom(bundle);
	}

	public String getErrMsg() {
		return data.getString("errMsg");
	}

	public void setErrMsg(String errMsg) {
		data.putString("errMsg", errMsg);
	}

	public int getErrorCode() {
		int wnsCode = getWnsCode();
		return WnsErrorMapper.mapErrorCode(wnsCode);
	}

	public int getWnsCode() {
		return data.getInt("wnsCode");
	}

	public void setWnsCode(int wnsCode) {
		data.putInt("wnsCode", wnsCode);
	}

	public int getBizCode() {
		return data.getInt("bizCode");
	}

	public void setBizCode(int bizCode) {
		data.putInt("bizCode", bizCode);
	}

	@Override
	public String toString() {
		// "WnsCode" prints the mapped code, while "wnsSubCode" prints the raw stored value.
		return new StringBuilder().append("WnsCode=")
            .append(getErrorCode()).append(", wnsSubCode=")
            .append(getWnsCode()).append(", bizCode=").append(getBizCode())
            .append(", errMsg=").append(getErrMsg()).toString();
	}

}
