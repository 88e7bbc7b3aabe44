/*
 * Parcelable creator for CompressResponse.ProcessInfo. The raw Creator methods delegate to typed
 * helpers that call the ProcessInfo Parcel constructor or allocate a ProcessInfo array of the
 * requested size.
 */
package com.tencent.weiyun.compressor;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcessInfoCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readProcessInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newProcessInfoArray(size);
	}

	
	public CompressResponse.ProcessInfo readProcessInfo(Parcel source) {
		return new CompressResponse.ProcessInfo(source);
	}

	
	public CompressResponse.ProcessInfo[] newProcessInfoArray(int size) {
		return new CompressResponse.ProcessInfo[size];
	}

}
