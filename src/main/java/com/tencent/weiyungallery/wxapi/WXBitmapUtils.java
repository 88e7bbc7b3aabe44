/*
 * Encodes a bitmap as a JPEG thumbnail small enough for the limit by retrying at lower quality.
 */
package com.tencent.weiyungallery.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * WeChat takes message thumbnails of at most 32 KB.
 */
public class WXBitmapUtils {
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * JPEG bytes under the limit, lowering the quality step by step; null when the bitmap is missing
     * or cannot be brought under it.
     */
    public static byte[] compressForWeixin(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        byte[] result = null;
        // Qualities 90, 70, 50, 30 and 10 are tried, stopping at the first that fits. The next
        // step would be -10, which ends the loop with result still null.
        for (int quality = 90; quality > 0 && result == null; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) && out.size() <= MAX_THUMB_BYTES) {
                result = out.toByteArray();
            }
        }
        // On every path past the null check, the bitmap is recycled whenever recycle is true, even
        // if no quality fit.
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }
}
