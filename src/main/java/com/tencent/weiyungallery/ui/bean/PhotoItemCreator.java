/*
 * Parcelable factory behind PhotoItem.CREATOR. createFromParcel rebuilds an item through
 * PhotoItem's Parcel constructor, and newArray allocates an empty typed array of the requested
 * size.
 */
package com.tencent.weiyungallery.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoItemCreator implements Parcelable.Creator<PhotoItem> {
        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return readPhotoItem(source); 
        }  
      
        @Override
        public PhotoItem[] newArray(int size) {
            return newPhotoItemArray(size);  
        }  
      
        public PhotoItem readPhotoItem(Parcel source){  
            return new PhotoItem(source);  
        }  
      
        public PhotoItem[] newPhotoItemArray(int size){  
            return new PhotoItem[size];  
        }}
