/*
 * Parcelable creator for CompressResponse.ContentInfo. createFromParcel and newArray delegate to
 * typed helpers that call the ContentInfo Parcel constructor or allocate a ContentInfo array of
 * the requested size.
 */
package com.tencent.weiyun.compressor;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentInfoCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel source) {
		return readContentInfo(source);
	}

	public Object[] newArray(int size) {
		return newContentInfoArray(size);
	}

	
	public CompressResponse.ContentInfo readContentInfo(Parcel source) {
		return new CompressResponse.ContentInfo(source);
	}

	
	public CompressResponse.ContentInfo[] newContentInfoArray(int size) {
		return new CompressResponse.ContentInfo[size];
	}

	
}
