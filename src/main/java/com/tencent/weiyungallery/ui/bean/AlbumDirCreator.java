/*
 * Parcelable factory behind AlbumDir.CREATOR. It rebuilds an AlbumDir through that class's Parcel
 * constructor and allocates typed arrays on request.
 */
package com.tencent.weiyungallery.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumDirCreator implements Parcelable.Creator<AlbumDir> {
    @Override
    public AlbumDir createFromParcel(Parcel source) {
        // Can call the protected constructor because this class shares its package.
        return readAlbumDir(source); 
    }  
  
    @Override
    public AlbumDir[] newArray(int size) {
        return newAlbumDirArray(size);  
    }  
  
    public AlbumDir readAlbumDir(Parcel source){  
        return new AlbumDir(source);  
    }  
  
    public AlbumDir[] newAlbumDirArray(int size){  
        return new AlbumDir[size];  
    }  
}
