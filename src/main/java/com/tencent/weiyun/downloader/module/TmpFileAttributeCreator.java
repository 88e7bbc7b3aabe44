/*
 * Parcelable creator that rebuilds TmpFileHandler.TmpFileAttribute objects through their Parcel
 * constructor and allocates typed arrays of the requested size for Android parceling.
 */
package com.tencent.weiyun.downloader.module;

import android.os.Parcel;
import android.os.Parcelable;

final class TmpFileAttributeCreator implements Parcelable.Creator<TmpFileHandler.TmpFileAttribute>{

	@Override
	public TmpFileHandler.TmpFileAttribute createFromParcel(Parcel source) {
		return new TmpFileHandler.TmpFileAttribute(source);
	}

	@Override
	public TmpFileHandler.TmpFileAttribute[] newArray(int size) {
		return new TmpFileHandler.TmpFileAttribute[size];
	}
	
}
