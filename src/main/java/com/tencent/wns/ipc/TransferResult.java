/*
 * Result of a transfer call, adding a business byte buffer, a tlv flag and a hasNext flag to
 * WnsResult's bundle-backed fields. The ITransferResult getters delegate to the same bundle keys,
 * so both views always agree. Absent keys read as null or false.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.client.inte.ITransferResult;

public final class TransferResult extends WnsResult implements
		ITransferResult {
	public TransferResult() {
	}

	public TransferResult(Bundle bundle) {
		super(bundle);
	}

	public byte[] getBizBuffer() {
		// Null when the key was never set.
		return data.getByteArray("bizBuffer");
	}

	public void setBizBuffer(byte[] bytes) {
		data.putByteArray("bizBuffer", bytes);
	}

	public boolean isTlv() {
		return data.getBoolean("tlv");
	}

	public void setTlv(boolean flag) {
		data.putBoolean("tlv", flag);
	}

	public boolean isHasNext() {
		return data.getBoolean("hasNext");
	}

	public void setHasNext(boolean flag) {
		data.putBoolean("hasNext", flag);
	}

	@Override
	public byte[] getBizBufferBytes() {
		return getBizBuffer();
	}

	@Override
	public int getWnsResultCode() {
		// Returns the raw wns code, not the mapped one that getWnsErrorCode gives.
		return getWnsCode();
	}

	@Override
	public int getBizResultCode() {
		return getBizCode();
	}

	@Override
	public String getResultErrMsg() {
		return getErrMsg();
	}

	@Override
    public int getWnsErrorCode() {
        return getErrorCode();
    }

	@Override
	public String toString() {
		// A null buffer prints as length 0 rather than failing.
		return "TransferResult[" + super.toString() + ", bizBuff.len="
				+ (getBizBuffer() == null ? 0 : getBizBuffer().length) + "]";
	}

}
