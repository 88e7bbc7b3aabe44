/*
 * Parcelable options carried in the intent extra option: whether the bottom bar is enabled, true
 * by default, and the operation mode. writeToParcel and the Parcel constructor must keep the same
 * order, one byte for the flag and then an int, with any non-zero byte read as true.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePreviewOption implements Parcelable {
    public boolean bottomBarEnabled = true;
    public static final Creator<ImagePreviewOption> CREATOR = new ImagePreviewOptionCreator();

    // operation mode that selects the bottom bar of the preview
    public int operationMode;

    public ImagePreviewOption() {
    }

    protected ImagePreviewOption(Parcel in) {
        bottomBarEnabled = in.readByte() != 0;
        operationMode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (bottomBarEnabled ? 1 : 0));
        dest.writeInt(operationMode);
    }

}
