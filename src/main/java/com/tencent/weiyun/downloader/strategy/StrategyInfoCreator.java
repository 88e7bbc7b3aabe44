/*
 * Parcelable creator behind RetryStrategy.StrategyInfo.CREATOR; it rebuilds instances through the
 * package-private Parcel constructor and allocates typed arrays of the requested size.
 */
package com.tencent.weiyun.downloader.strategy;

import android.os.Parcel;
import android.os.Parcelable;

final class StrategyInfoCreator implements  Parcelable.Creator<RetryStrategy.StrategyInfo> {

	@Override
	public RetryStrategy.StrategyInfo createFromParcel(Parcel parcel) {
		return new RetryStrategy.StrategyInfo(parcel);
	}

	@Override
	public RetryStrategy.StrategyInfo[] newArray(int i) {
		return new RetryStrategy.StrategyInfo[i];
	}

}
