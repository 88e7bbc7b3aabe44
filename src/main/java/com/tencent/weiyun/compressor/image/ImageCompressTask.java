/*
 * Compresses one image file. doCompress checks the paths and clears any old output. compressImage
 * then reads the source bounds, decodes with a sample size, scales and optionally rotates with a
 * Matrix, and writes the result through saveBitmap. Decoding and transforming each get one retry
 * after garbage collection when they fail. The volatile cancelled flag, set by doCancel, is
 * checked before and after saving, so a cancelled run deletes its output and reports failure. When
 * compression fails, the response points at the unmodified source file instead of an error.
 */
package com.tencent.weiyun.compressor.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.weiyun.compressor.CompressRequest;
import com.tencent.weiyun.compressor.CompressResponse;
import com.tencent.weiyun.compressor.CompressTask;
import com.tencent.weiyun.compressor.TaskObserver;
import com.tencent.weiyun.downloader.utils.task.TaskControl;
import com.tencent.weiyun.downloader.utils.FileUtils;
import com.tencent.weiyun.compressor.log.CompressLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 单图片压缩任务
 */
public class ImageCompressTask extends CompressTask {

    /**
     * Volatile so that a cancel made while compressImage runs is seen by its checks before and
     * after saving.
     */
    private volatile boolean cancelled = false;
    private final String targetPath;
    private final long targetSize;

    public ImageCompressTask(CompressRequest request, TaskObserver observer) {
        super(request, observer);

        targetPath = request.getArgs().getTargetPath();
        // Length of any file already at the target path when the task is built; an empty path or a
        // missing file gives 0. getProgress reports this as the full size.
        targetSize = TextUtils.isEmpty(targetPath) ? 0 : new File(targetPath).length();
    }

    @Override
    protected void doCompress(TaskControl context, CompressResponse response) {
        CompressResponse.ProcessInfo state = response.getProcessInfo();
        final CompressRequest.CompressArgs args = response.getRequest().getArgs();
        final String sourcePath = args.getSourcePath();
        final String targetPath = args.getTargetPath();

        // Missing paths, or a source that is not a regular file, fail at once without touching the
        // target.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath) || !new File(sourcePath).isFile()) {
            state.state = 2;
            state.errorCode = 4;
            return;
        }

        File outputFile = new File(targetPath);
        // Stale output is removed first, so a file found after compressImage can only come from
        // this run.
        if (outputFile.exists()) {
            FileUtils.delete(outputFile, true);
        }

        CompressLog.debug("start compress.. output=" + targetPath);
        boolean ok = compressImage(args);
        CompressLog.debug("stop compress.. succeed=" + ok);
        // Partial output is deleted so that only the source file remains as the result.
        if (!ok) {
            if (outputFile.exists()) {
                FileUtils.delete(outputFile, true);
            }
            state.state = 1; // return the original file
            response.getOutput().path = sourcePath;
        } else {
            // A true result with no file on disk is still treated as a failure, with a
            // FileNotFoundException.
            if (!outputFile.exists()) {
                state.state = 2;
                state.errorCode = 3;
                state.exception = new FileNotFoundException("output file no found.");
            } else {
                response.getOutput().path = targetPath;
                response.getOutput().size = outputFile.length();
                CompressLog.debug("execCompress: path=" + response.getOutput().path + ", size=" + response.getOutput().size);

                state.state = 1;
                // Total and processed size are both set to the output length, so a finished task
                // reports complete progress.
                state.totalSize = state.processedSize = response.getOutput().size;
            }
        }
    }

    @Override
    protected void doCancel() {
        // The flag is set before deleting, so a compressImage that is mid-save also deletes the
        // file it writes and returns false.
        cancelled = true;

        // Try delete the target path
        final File targetFile = new File(targetPath == null ? "" : targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    @Override
    protected Pair<Long, Float> getProgress() {
        final File targetFile = new File(targetPath == null ? "" : targetPath);
        // Progress is all or nothing: 1.0 once any file exists at the target path, else 0.0. It is
        // paired with the size captured in the constructor.
        return new Pair<>(targetSize, targetFile.exists() ? 1.0f : 0.0f);
    }

    /**
     * 真正执行压缩
     */
    private boolean compressImage(CompressRequest.CompressArgs args) {
        boolean succ = false;
        final String sourcePath = args.getSourcePath();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and MIME type, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        // A zero width or height means the file could not be read as an image, so doCompress falls
        // back to the source.
        if (options.outWidth == 0 || options.outHeight == 0) {
            return false;
        }

        String sourceFormat = TextUtils.isEmpty(options.outMimeType) ? args.getMimeType() : options.outMimeType;
        // A target dimension of 0 keeps the source dimension on that axis.
        int targetWidth = args.getTargetWidth() == 0 ? options.outWidth : args.getTargetWidth();
        int targetHeight = args.getTargetHeight() == 0 ? options.outHeight : args.getTargetHeight();

        /* calculate suitable sample size */
        int sampleSize = Math.min(options.outWidth / targetWidth, options.outHeight / targetHeight);
        // Integer division gives the largest whole factor that keeps both axes at or above the
        // target. For example, 4000x3000 toward 1000x1000 gives min(4, 3) = 3, and a target larger
        // than the source gives 0, which is clamped to 1.
        sampleSize = (sampleSize >= 1 ? sampleSize : 1);

        /* create bitmap from image file */
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;

        Bitmap sourceBitmap = decodeBitmap(sourcePath, decodeOptions);

        if (null == sourceBitmap) {
            /* try larger sample size if decoding failed */
            decodeOptions.inSampleSize++;
            sourceBitmap = decodeBitmap(sourcePath, decodeOptions);
        }

        if (null != sourceBitmap) {
            /* scale bitmap using Matrix */
            int wSource = sourceBitmap.getWidth();
            int hSource = sourceBitmap.getHeight();
            // Each axis is scaled on its own and capped at 1, so the bitmap only shrinks and fills
            // the target box rather than keeping its aspect ratio. For example, a decoded
            // 1333x1000 toward 1000x1000 scales by 0.75 and 1.0, giving 1000x1000.
            float scaleW = (float) targetWidth / wSource;
            float scaleH = (float) targetHeight / hSource;
            scaleW = scaleW > 1 ? 1 : scaleW;
            scaleH = scaleH > 1 ? 1 : scaleH;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);

            if (args.isAutoRotate()) {
                // rotate if needed
                final int degrees = readRotation(sourcePath);
                // readRotation returns 0 for unknown orientations or read failures, so no rotation
                // is added then.
                if (degrees != 0) {
                    // Rotation is applied after scaling, around the centre of the target box.
                    matrix.postRotate(degrees, (int) (targetWidth / 2), (int) (targetHeight / 2));
                }
            }

            // transformBitmap may hand back sourceBitmap itself when both createBitmap attempts
            // fail, so the source is recycled only when a distinct bitmap came back.
            Bitmap resizedBitmap = transformBitmap(sourceBitmap, wSource, hSource, matrix);
            if (resizedBitmap != sourceBitmap) {
                // new create bitmap success
                sourceBitmap.recycle();
            }

            // A cancel before saving skips the write, and succ stays false.
            if (cancelled) {
                resizedBitmap.recycle();
            } else {
                succ = saveBitmap(resizedBitmap, args.getTargetPath(), sourceFormat, args.getQuality(), args.isWebp());
                // A cancel that arrived during the write removes the just-written file and reports
                // failure.
                if (cancelled) {
                    File targetFile = new File(args.getTargetPath());
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }

                    succ = false;
                }

                // Recycled after saving on this branch too, so the pixel memory is released
                // whatever the outcome.
                resizedBitmap.recycle();
            }
        }

        // Also false when both decode attempts returned null.
        return succ;
    }

    private Bitmap decodeBitmap(final String filePath, final BitmapFactory.Options decodeOptions) {
        Bitmap bitmap = null;

        // On OutOfMemoryError the decode is tried once more, after asking for garbage collection
        // and waiting one second; a second failure leaves null.
        try {
            bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
            System.gc();
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException err) {
                CompressLog.error("decodeFile failed", err);
            }

            try {
                bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
            } catch (java.lang.OutOfMemoryError err1) {
                System.gc();
                System.gc();
                try {
                    Thread.sleep(1000);
                } catch (java.lang.InterruptedException e2) {
                    CompressLog.error("decodeFile failed", e2);
                }
            }
        }

        return bitmap;
    }

    private Bitmap transformBitmap(final Bitmap sourceBitmap, final int width, final int height, final Matrix matrix) {
        Bitmap resizedBitmap = null;
        try {
            // Any Throwable, not only out-of-memory, triggers one retry after garbage collection,
            // with no wait, unlike decodeBitmap.
            resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        } catch (Throwable e) {
            System.gc();
            System.gc();

            try {
                resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
            } catch (Throwable t) {
                System.gc();
                resizedBitmap = null;
                System.gc();
            }
        }

        // Falls back to the untransformed source, so the caller still saves an image, just
        // unscaled and unrotated.
        return null == resizedBitmap ? sourceBitmap : resizedBitmap;
    }

    private int readRotation(String sourcePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(sourcePath);
            // Only the three plain rotation orientations map to degrees; mirrored or undefined
            // values and any read error give 0.
            int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Throwable err) {
            CompressLog.error("calRotateDegree failed", err);
        }

        return degree;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean saveBitmap(Bitmap bitmap, String targetPath, final String targetFmt, int quality, boolean webp) {
        boolean succ = false;

        if (!TextUtils.isEmpty(targetPath)) {
            Bitmap.CompressFormat compressFmt;
            // WEBP is chosen only on API 14 and above; older devices write JPEG instead.
            final boolean isICSOrHigher = (android.os.Build.VERSION.SDK_INT >= 14);

            // An explicit webp request or an empty source MIME type gives WEBP (when allowed) or
            // JPEG. Otherwise the MIME suffix picks PNG or WEBP, and anything else becomes JPEG.
            // For example, image/png with webp false gives PNG.
            if (TextUtils.isEmpty(targetFmt) || webp) {
                compressFmt = webp && isICSOrHigher ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
            } else if (targetFmt.endsWith("png")) {
                compressFmt = Bitmap.CompressFormat.PNG;
            } else if (targetFmt.endsWith("webp")) {
                compressFmt = isICSOrHigher ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
            } else {
                compressFmt = Bitmap.CompressFormat.JPEG;
            }

            BufferedOutputStream bos = null;
            try {
                // Errors from opening or writing are logged and leave succ false; the stream is
                // closed in every case.
                bos = new BufferedOutputStream(new FileOutputStream(targetPath));
                succ = bitmap.compress(compressFmt, quality, bos);
                bos.flush();
            } catch (Throwable err) {
                CompressLog.error("bitmap2File failed", err);
            } finally {
                FileUtils.closeQuietly(bos);
            }
        }

        return succ;
    }
}
