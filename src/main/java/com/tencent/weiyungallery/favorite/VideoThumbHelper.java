/*
 * Writes a JPEG thumbnail for a local video to a given path. The video's MediaStore id is looked
 * up in the video thumbnails table; if a row exists, its image is opened through the content
 * resolver and decoded, and otherwise, or when decoding yields nothing, a mini-kind frame is taken
 * from the video file. The bitmap is compressed at quality 90 and written to the destination, and
 * it is recycled whatever the outcome.
 */
package com.tencent.weiyungallery.favorite;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.utils.FileUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoThumbHelper {

    /**
     * 对指定的视频文件生成缩略图
     *
     * @return 是否保存成功
     */
    public boolean saveVideoThumbnail(long videoId, String videoFile, String destFile) {

        boolean result;

        Bitmap bitmap = null;


        try {
            //保存视频截图
            bitmap = loadVideoThumbnail(videoId, videoFile);

            // A null bitmap means both the store lookup and the frame capture failed; the result
            // is false and nothing is written.
            if (bitmap != null) {
                String savedPath = saveBitmapToFile(destFile, bitmap);
                result = (savedPath != null);
            } else {
                result = false;
                Logger.logInfo("videothumb helper", "load bitmap fail for:" + videoFile);
            }

        } catch (Exception e) {
            // Catches the IOException that saveBitmapToFile lets through as well as runtime
            // failures, so the method reports false instead of throwing.
            result = false;
            Logger.logException("videothumb helper", e);
        } finally {

            // Runs on every path, freeing the bitmap's pixel memory since the bitmap never leaves
            // this method.
            if (null != bitmap && !bitmap.isRecycled())
                bitmap.recycle();

        }

        return result;
    }

    /**
     * 保存bitmap到文件
     */

    public String saveBitmapToFile(String destFile, Bitmap bitmap) throws IOException {
        String savedPath = null;

        FileOutputStream fos;
        try {

            File f = FileUtils.getOrCreateFile(destFile);
            // The bitmap is compressed into memory first and the whole byte array is then written
            // in one call.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            fos = new FileOutputStream(f);
            Logger.logInfo("videothumb helper", "save to:" + f.getAbsolutePath());

            fos.write(out.toByteArray());
            fos.close();

            // Only a completed write sets the path; a FileNotFoundException is logged and yields
            // null, while other IOExceptions propagate to the caller.
            savedPath = f.getPath();

        } catch (FileNotFoundException e) {

            Logger.logException("videothumb helper", e);

        }

        return savedPath;
    }

    Bitmap loadVideoThumbnail(long videoId, String videoFile) {
        Bitmap bitmap = null;

        int thumbnailId = 0;

        //由id获取缩略图id
        thumbnailId = queryThumbnailId(videoId);

        Uri storeUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;

        // A thumbnail id of 0 means the query found no row or failed, so the store is skipped.
        if (thumbnailId != 0 && storeUri != null) {
            //加载缩略图
            Uri specifiedThumbUri = Uri.withAppendedPath(storeUri, "" + thumbnailId);
            try {
                InputStream inStream = WeiyunGalleryApplication.getInstance().getContentResolver().openInputStream(specifiedThumbUri);
                bitmap = FileUtils.decodeBitmap(inStream);
            } catch (FileNotFoundException e) {
                Logger.logException("videothumb helper", e);
            }

        }

        // Example: a video with no stored thumbnail row gets id 0 and goes straight to capturing a
        // frame from videoFile.
        if (bitmap == null) {
            //简单截图
            bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Video.Thumbnails.MINI_KIND);
        }

        return bitmap;
    }

    int queryThumbnailId(long videoId) {

        Cursor cursor = null;
        int result = 0;

        try {

            String[] proj = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.VIDEO_ID};
            String[] args = {String.valueOf(videoId)};

            cursor = WeiyunGalleryApplication.getInstance().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Thumbnails.VIDEO_ID
                    + "=?", args, null);

            // Only the first matching row is used; no row, or any exception such as one from a
            // null cursor, leaves the result 0.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails._ID);
                result = cursor.getInt(columnIndex);
            }

        } catch (Exception e) {
            Logger.logException("videothumb helper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
