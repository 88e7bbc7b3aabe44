/*
 * Keeps the partial body of each download in a temp file, and keeps in SharedPreferences the host
 * and Last-Modified seen when that body was written. Before a request, getHeaders asks only for
 * the missing bytes. isValidResponse then checks that the server honoured the range and that the
 * file is unchanged, and saveResponse writes or appends the body. commit records the attribute for
 * a later try, and clear drops both the file and the attribute.
 */
package com.tencent.weiyun.downloader.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.ProgressListener;
import com.tencent.weiyun.downloader.ResponseInfo;
import com.tencent.weiyun.downloader.TaskStats;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;
import com.tencent.weiyun.downloader.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Temp files of data requests, one per request key. With pause/resume support a failed download
 * keeps its temp file and the next try asks only for the missing bytes.
 */
public class TmpFileHandler {
    private final File dir;
    private final SharedPreferences attributes;
    private final boolean supportPauseResume;

    public TmpFileHandler(Context context, String category, boolean supportPauseResume) {
        // Each category gets its own directory and its own preferences file, so handlers of
        // different categories never see each other's temp files.
        this.dir = new File(context.getCacheDir(), "ok_downloader_tmp" + File.separator + category);
        this.attributes = context.getSharedPreferences("ok_downloader.tmp." + category, Context.MODE_PRIVATE);
        this.supportPauseResume = supportPauseResume;
    }

    private File tmpFile(String key) {
        return new File(dir, Integer.toString(key.hashCode()));
    }

    public void clear(String key) {
        FileUtils.delete(tmpFile(key));
        // commit, not apply, so the attribute is already gone when the caller goes on.
        attributes.edit().remove(key).commit();
    }

    /** Bytes already in the temp file that a download from host may continue after. */
    private long resumeOffset(String key, String host) {
        TmpFileAttribute attr = supportPauseResume ? load(key) : null;
        File file = tmpFile(key);
        // Zero unless pause/resume is on, an attribute was saved, it names the same host and the
        // temp file exists; a download from another host starts over.
        return attr != null && TextUtils.equals(attr.host, host) && file.isFile() ? file.length() : 0;
    }

    /** A Range header for the part still missing, null when the whole body is wanted. */
    public Headers getHeaders(String key, String host, long offset, long length, int mode) {
        // Example: offset 500, 300 bytes already kept and length 2000 give start 800 and the
        // header "bytes=800-2499"; with length 0 the header is "bytes=800-", open to the end.
        long start = offset + resumeOffset(key, host);
        if (start <= 0) {
            return null;
        }
        return Headers.of("Range", "bytes=" + start + "-" + (length > 0 ? Long.toString(offset + length - 1) : ""));
    }

    /** A continued download must get the asked range of an unchanged file. */
    public boolean isValidResponse(String key, String host, int code, ResponseInfo info) {
        TmpFileAttribute attr = load(key);
        // Without a range every response is accepted. With rangeStart 1000, only a 206 whose
        // Content-Range starts at 1000 is accepted, so a 200 carrying the whole body fails.
        info.acceptRange = info.rangeStart <= 0 || (code == 206 && info.startRange == info.rangeStart);
        // An unknown earlier Last-Modified counts as unchanged; otherwise the two values must
        // match exactly.
        info.acceptModified = info.rangeStart <= 0 || attr == null || TextUtils.isEmpty(attr.lastModified)
                || attr.lastModified.equals(info.lastModified);
        return info.acceptRange && info.acceptModified;
    }

    /**
     * Writes the body to the temp file, after its earlier bytes when the range continues them.
     * stats.errorCode is 0 on success, 4 on a read or write error and 5 when the length is wrong.
     */
    public void saveResponse(DownloadRequest request, Response response, TaskStats stats, ResponseInfo info,
                             ProgressListener listener) {
        File file = tmpFile(request.getKey());
        // Appends only when the asked range starts past the request's own offset, which means
        // bytes were resumed; otherwise the file is recreated from empty.
        boolean append = info.rangeStart > request.getOffset();
        long done = append ? file.length() : 0;
        // Example: 1000 bytes kept and a contentLength of 3000 give a total of 4000; after 1000
        // more bytes the reported progress is 0.5.
        long total = done + info.contentLength;
        stats.tmpPath = file.getAbsolutePath();
        InputStream in = null;
        OutputStream out = null;
        try {
            DownloaderUtils.createFile(file, !append);
            in = response.body().byteStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                info.recvSize += n;
                // The integer percent gates the listener, so it is called at most once per percent
                // step, however small the chunks are.
                int percent = total > 0 ? (int) ((done + info.recvSize) * 100 / total) : -1;
                if (listener != null && percent != lastPercent) {
                    listener.onProgress(request, total, (done + info.recvSize) / (float) total);
                    lastPercent = percent;
                }
            }
            // A known length that differs from the bytes read gives error 5; an unknown length (0
            // or less) passes with any amount.
            stats.errorCode = info.contentLength > 0 && info.recvSize != info.contentLength ? 5 : 0;
        } catch (IOException e) {
            stats.errorCode = 4;
            stats.error = e;
        } finally {
            DownloaderUtils.closeQuietly(in);
            DownloaderUtils.closeQuietly(out);
        }
    }

    /** Keeps a partly written temp file so that a later try can continue it. */
    public void commit(String key, String host, String path, ResponseInfo info) {
        // Nothing is kept when pause/resume is off or the file is empty, so resumeOffset later
        // finds no attribute and the download starts over.
        if (!supportPauseResume || info == null || TextUtils.isEmpty(path) || new File(path).length() <= 0) {
            return;
        }
        TmpFileAttribute attr = new TmpFileAttribute();
        attr.host = host;
        attr.lastModified = info.lastModified;
        Parcel parcel = Parcel.obtain();
        try {
            attr.writeToParcel(parcel, 0);
            // The attribute is stored as the Base64 text of its Parcel bytes, keyed by the request
            // key, and load reads it back.
            attributes.edit().putString(key, Base64.encodeToString(parcel.marshall(), 0)).commit();
        } finally {
            parcel.recycle();
        }
    }

    private TmpFileAttribute load(String key) {
        String raw = attributes.getString(key, null);
        if (raw == null) {
            return null;
        }
        Parcel parcel = DownloaderUtils.parcelFromBytes(Base64.decode(raw, 0));
        try {
            return TmpFileAttribute.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** What is known of the file whose start is in a temp file. */
    public static class TmpFileAttribute implements Parcelable {
        public static final Parcelable.Creator<TmpFileAttribute> CREATOR = new TmpFileAttributeCreator();

        String host;
        String lastModified;

        TmpFileAttribute() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them; changing one order without the
         * other mixes up host and lastModified.
         */
        TmpFileAttribute(Parcel in) {
            host = in.readString();
            lastModified = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(host);
            dest.writeString(lastModified);
        }
    }
}
