/*
 * Captures a view's position on screen and its size, plus a crop scale when the view is an
 * ImageViewEx. These values are carried as a Parcelable through writeToParcel and the Parcel
 * constructor.
 */
package com.tencent.weiyungallery.modules.detail;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;

import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.ui.view.SmoothImageView;

import corona.graffito.visual.ImageViewEx;

public class PreviewAnimationHelper implements Parcelable {
	
	/**
	 * Screen coordinates of the view's top-left corner in pixels, as reported by
	 * getLocationOnScreen.
	 */
	public int locationX;
	public int locationY;
	public int width;
	public int height;
	/**
	 * Stays 0 unless the captured view is an ImageViewEx.
	 */
	public float scale;
	/**
	 * Starts as true and changes only through setVisible or when read from a Parcel.
	 */
	public boolean visible=true;
	
	
	
	public PreviewAnimationHelper(View view, Activity activity) {
		
		captureLocation(view,activity);
	}
	
	private void captureLocation(View view, Activity activity){
        int[] location = new int[2];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Rect rectgle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            view.getLocationOnScreen(location);
        } else {
            view.getLocationOnScreen(location);
        }
        view.invalidate();
        // Width and height are 0 if the view has not been laid out yet.
        int width = view.getWidth();
        int height = view.getHeight();
        {
            locationX = location[0];
            locationY = location[1];

            this.width = width;
            this.height = height;
        }

        if (view instanceof ImageViewEx) {
            this.scale = SmoothImageView.calculateCropOffset(GalleryConfig.scaleRatio, view, ((ImageViewEx) view).getDrawable());
        }
    }
	
	public void setVisible(boolean visible){
		this.visible=visible;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. The visible flag travels
	 * as one byte, where any nonzero value means true.
	 */
	protected PreviewAnimationHelper(Parcel in) {
		locationX = in.readInt();
		locationY = in.readInt();
		width = in.readInt();
		height = in.readInt();
		scale = in.readFloat();
        visible=in.readByte()!=0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(locationX);
		dest.writeInt(locationY);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeFloat(scale);
        dest.writeByte((byte)(visible?1:0));
	}


	public static final Parcelable.Creator<PreviewAnimationHelper> CREATOR = new PreviewAnimationHelperCreator();
}
