/*
 * Bundles a request with how its run went (ProcessInfo) and what it produced (ContentInfo), and
 * carries all three across processes as a Parcelable. Each part parcels itself. Every Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, or values land in
 * the wrong fields.
 */
package com.tencent.weiyun.compressor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of one request: how the run went and the file it produced. Sent back to the client
 * with the finish message.
 */
public final class CompressResponse implements Parcelable {
    public static final Parcelable.Creator<CompressResponse> CREATOR = new CompressResponseCreator();

    private final CompressRequest request;

    private final ProcessInfo processInfo;

    private final ContentInfo output;

    public CompressResponse(CompressRequest request, ProcessInfo processInfo, ContentInfo output) {
        this.request = request;
        this.processInfo = processInfo;
        this.output = output;
    }

    /**
     * Reads in the order writeToParcel writes: request, process info, then output. Each read uses
     * its own class's loader to find that class's CREATOR.
     */
    CompressResponse(Parcel parcelIn) {
        request = parcelIn.readParcelable(CompressRequest.class.getClassLoader());
        processInfo = parcelIn.readParcelable(ProcessInfo.class.getClassLoader());
        output = parcelIn.readParcelable(ContentInfo.class.getClassLoader());
    }

    public CompressRequest getRequest() {
        return request;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public ContentInfo getOutput() {
        return output;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcelOut, int flags) {
        // This order fixes the parcel layout, so any change here must be mirrored in the Parcel
        // constructor.
        parcelOut.writeParcelable(request, flags);
        parcelOut.writeParcelable(processInfo, flags);
        parcelOut.writeParcelable(output, flags);
    }

    public static final class ProcessInfo implements Parcelable {
        public static final Parcelable.Creator<ProcessInfo> CREATOR = new ProcessInfoCreator();

        /**
         * 0 not run, 1 done, 2 failed, 3 cancelled.
         */
        public int state;

        /**
         * Why it failed: 1 unknown, 2 no space left, 3 ended abnormally, 4 invalid arguments,
         * 5 format not supported.
         */
        public int errorCode;

        /**
         * Parcelled with writeSerializable, so the whole Throwable is serialized, including its
         * cause and stack trace.
         */
        public Throwable exception;

        public long startTime;

        public long endTime;

        /**
         * totalSize and processedSize together give progress; for example, 512 processed of 2048
         * total is 25%.
         */
        public long totalSize;

        public long processedSize;

        public ProcessInfo() {
        }

        /**
         * Mirrors writeToParcel field by field: two ints, one serializable, then four longs.
         */
        ProcessInfo(Parcel parcelIn) {
            state = parcelIn.readInt();
            errorCode = parcelIn.readInt();
            exception = (Throwable) parcelIn.readSerializable();
            startTime = parcelIn.readLong();
            endTime = parcelIn.readLong();
            totalSize = parcelIn.readLong();
            processedSize = parcelIn.readLong();
        }

        /**
         * Only state 1 counts as success; not-run, failed and cancelled all return false.
         */
        public boolean isSuccess() {
            return state == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcelOut, int flags) {
            parcelOut.writeInt(state);
            parcelOut.writeInt(errorCode);
            parcelOut.writeSerializable(exception);
            parcelOut.writeLong(startTime);
            parcelOut.writeLong(endTime);
            parcelOut.writeLong(totalSize);
            parcelOut.writeLong(processedSize);
        }
    }

    public static final class ContentInfo implements Parcelable {
        public static final Parcelable.Creator<ContentInfo> CREATOR = new ContentInfoCreator();

        public String path;

        public long size;

        public long dateTaken;

        public ContentInfo() {
        }

        /**
         * Reads path, size and dateTaken, the same order writeToParcel uses below.
         */
        ContentInfo(Parcel parcelIn) {
            path = parcelIn.readString();
            size = parcelIn.readLong();
            dateTaken = parcelIn.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcelOut, int flags) {
            parcelOut.writeString(path);
            parcelOut.writeLong(size);
            parcelOut.writeLong(dateTaken);
        }
    }
}
