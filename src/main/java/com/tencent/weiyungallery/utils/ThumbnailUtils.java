/*
 * Decodes a drawable resource downsampled so its pixel count is close to the screen's. A first
 * bounds-only decode gives the image size, computeSampleSize turns the size ratio into a sample
 * size, and a second decode loads the pixels. An OutOfMemoryError is logged and null is returned.
 */
package com.tencent.weiyungallery.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

public class ThumbnailUtils {
    public static Bitmap decodeThumbnail(Resources resources, int resId) {
        WeiyunGalleryApplication application = WeiyunGalleryApplication.getInstance();
        Bitmap result = null;
        // The screen area in pixels is the pixel budget passed below; minSideLength -1 turns off
        // the side limit.
        int screenWidth = DensityUtils.getScreenWidth(application);
        int screenHeight = DensityUtils.getScreenHeight(application);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int inSampleSize = computeSampleSize(
                options, -1, screenWidth * screenHeight);
        options.inJustDecodeBounds = false;
        // 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];
        options.inSampleSize = inSampleSize;
        int tryCount = 0;
        // With tryCount < 1 the body runs once: success breaks out, and an OutOfMemoryError raises
        // tryCount to 1 and leaves result null.
        while (tryCount < 1) {
            try {
                result = BitmapFactory.decodeResource(resources, resId, options);
                break;
            } catch (OutOfMemoryError ex) {
                Logger.logException("ThumbnailUtils", ex);
                tryCount++;
            }
        }
        return result;
    }

    /**
     * Rounds the raw sample size from calculateRawSampleSize. Up to 8 it finds the smallest power
     * of two not below the raw size and then halves it: 3 and 4 give 2, 5 gives 4, and 1 gives 0,
     * which BitmapFactory treats as 1. Above 8 it rounds up to a multiple of 8, so 9 gives 16 and
     * 17 gives 24.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            roundedSize = roundedSize >> 1;
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest whole factor that brings the pixel count under maxNumOfPixels.
     * Example: a 4000x3000 image with a budget of 1080x1920 = 2,073,600 gives sqrt(12,000,000 /
     * 2,073,600) ≈ 2.41, rounded up to 3. upperBound is the largest factor that keeps both sides
     * at or above minSideLength, or 128 when there is no side limit.
     */
    public static int calculateRawSampleSize(BitmapFactory.Options options,
                                             int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        // When the bounds overlap, the side limit wins if one was given; when they conflict, the
        // pixel budget wins. With no side limit this always returns lowerBound.
        if (upperBound >= lowerBound) {
            if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                return 1;
            } else if (minSideLength == -1) {
                return lowerBound;
            } else {
                return upperBound;
            }
        } else {
            return lowerBound;
        }
    }
}
