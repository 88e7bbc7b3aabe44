/*
 * Makes a downsized, upright copy of an image file and saves it as a thumbnail. scaleImageToFile
 * first reads only the bounds, then decodes at a power-of-two sample size. It scales the image so
 * its shorter side meets the matching target dimension, keeping the aspect ratio, and rotates it
 * by the EXIF angle from readRotationDegrees before writing through saveBitmap. scaleBitmap and
 * transformBitmap retry on OutOfMemoryError, each replaced bitmap is recycled, and a failed
 * decode, scale, rotate or save returns false.
 */
package com.tencent.weiyungallery.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyun.utils.UIHelper.ThumbnailSpec;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static boolean scaleImageToFile(File original, File target,
            ThumbnailSpec spec) {
        final int tw, th;
        boolean rs = false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(original.getAbsolutePath(), options);

        if (spec == ThumbnailSpec.SCREEN) {
            tw = UIHelper.getScreenWidth(getAppContext());
            th = UIHelper.getScreenHeight(getAppContext());
        } else {
            // Square specs use one edge length for both dimensions; SCREEN uses the device screen
            // size.
            tw = th = UIHelper.getSpecSize(spec);
        }

        final int iw = options.outWidth;
        final int ih = options.outHeight;

        int inSampleSize = 1;
        if (tw > 0 && th > 0) {
            // Example: a 4000x3000 image with a 1000x1000 target gives min(4.0, 3.0) = 3. That
            // rounds down to the power of two 2, so the image decodes at 2000x1500 and never below
            // the target. A non-positive target keeps the sample size at 1.
            int sampleSizes = (int) (Math.min(1.0f * iw / tw, 1.0f * ih / th));
            if (sampleSizes > 1) {
                inSampleSize = Integer.highestOneBit(sampleSizes);
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(),
                options);
        if (bitmap == null) {
            return rs;
        }

        final int iiw = bitmap.getWidth();
        final int iih = bitmap.getHeight();
        int ttw = tw > 0 ? tw : iiw;
        int tth = th > 0 ? th : iih;

        // Continuing the example, 2000x1500 is landscape, so the height stays 1000 and the width
        // becomes 1000 * 2000 / 1500 = 1333. A portrait image fixes the width instead.
        if (iih > iiw) {
            tth = ttw * iih / iiw;
        } else {
            ttw = tth * iiw / iih;
        }

        Bitmap newBmp = scaleBitmap(bitmap, ttw, tth, true);
        // The scaled result can be the same object as the source when no resize is needed, so the
        // source is recycled only when it differs.
        if (newBmp != bitmap) {
            bitmap.recycle();
        }

        if (newBmp == null) {
            Logger.logWarn("ImageUtils", "cannot SCALE source bitmap");
            return rs;
        }

        int rotateDegree = readRotationDegrees(original.getAbsolutePath());
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            Bitmap rotatedBmp = transformBitmap(newBmp, 0, 0, newBmp.getWidth(),
                    newBmp.getHeight(), matrix, true);
            if (rotatedBmp != newBmp) {
                newBmp.recycle();
            }

            if (rotatedBmp == null) {
                Logger.logWarn("ImageUtils", "cannot ROTATE source bitmap");
                return rs;
            }
            newBmp = rotatedBmp;
        }

        if (newBmp != null) {
            rs = saveBitmap(newBmp, 80, target.getAbsolutePath());
            newBmp.recycle();
        }

        return rs;
    }

    static Context getAppContext() {
        return WeiyunGalleryApplication.getInstance();
    }

    /**
     * Compresses into a sibling .tmp file and renames it over the target only after compress
     * succeeds, so the target path never holds a partly written image. Bitmaps with alpha are
     * saved as PNG, others as JPEG at the given quality.
     */
    public static boolean saveBitmap(Bitmap bmp, int quality, String filePath) {
        File file = new File(filePath);
        File tempFile = new File(filePath + ".tmp");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            if (bmp.compress(
                    bmp.hasAlpha() ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG, quality, fos)) {
                return tempFile.renameTo(file);
            } else {
                return false;
            }
        } catch (IOException e) {
            Logger.logException("ImageUtils", e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight,
            boolean filter) {
        // Makes up to three attempts. After each OutOfMemoryError it requests garbage collection
        // and waits one second, so a failing call blocks for about three seconds before returning
        // null.
        int counts = 0;
        while (counts < 3) {
            try {
                return Bitmap.createScaledBitmap(src, dstWidth, dstHeight,
                        filter);
            } catch (OutOfMemoryError e) {
                Logger.logException("ImageUtils", e);
                System.gc();
                System.gc();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            }

            counts++;
        }

        return null;
    }

    public static Bitmap transformBitmap(Bitmap src, int x, int y, int width,
            int height, Matrix m, boolean filter) {
        int counts = 0;
        while (counts < 3) {
            try {
                return Bitmap.createBitmap(src, x, y, width, height, m, filter);
            } catch (OutOfMemoryError e) {
                Logger.logException("ImageUtils", e);
                System.gc();
                System.gc();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            }

            counts++;
        }

        return null;
    }

    /**
     * Maps only the three pure rotation orientations to degrees. Mirrored, undefined or unreadable
     * EXIF data all give 0, which leaves the bitmap unrotated.
     */
    public static int readRotationDegrees(String fileName) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int rotation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            }
        } catch (IOException e) {
            Logger.logError("ImageUtils", "readPictureDegree error ", e);
        }
        
        return degrees;
    }
}
