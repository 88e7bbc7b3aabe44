package com.tencent.weiyun.compressor;

import android.os.Messenger;
import android.os.Parcel;

/**
 * Request passed between client and service. Identity is the request key alone. The reply
 * messenger is not written to the parcel; the receiving side attaches it.
 */
public final class CompressRequest implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<CompressRequest> CREATOR = new CompressRequestCreator();

    private final long requestKey;

    private final int requestType;

    private final CompressArgs args;

    private Messenger replyTo;

    /**
     * Instances come only from the factories below and the parcel constructor, so args is non-null
     * unless a parcel yields null.
     */
    private CompressRequest(long requestKey, int requestType, CompressArgs args) {
        this.requestKey = requestKey;
        this.requestType = requestType;
        this.args = args;
    }

    /**
     * Type 0 means compress, and isCompress checks for exactly this value.
     */
    public static CompressRequest newCompress(long requestKey, CompressArgs args) {
        if (args == null) {
            throw new IllegalArgumentException("The param args should be no-null.");
        }
        return new CompressRequest(requestKey, 0, args);
    }

    /**
     * Type 1 marks a cancel. It still carries args so the receiver can reach the source and temp
     * paths.
     */
    public static CompressRequest newCancel(long requestKey, CompressArgs args) {
        if (args == null) {
            throw new IllegalArgumentException("The param args should be no-null.");
        }
        return new CompressRequest(requestKey, 1, args);
    }

    public boolean isCompress() {
        return (requestType == 0);
    }

    public long getRequestKey() {
        return requestKey;
    }

    public int getRequestType() {
        return requestType;
    }

    public CompressArgs getArgs() {
        return args;
    }

    /**
     * A null messenger is ignored, so any earlier reply target is kept.
     */
    void setReplyTo(Messenger replyTo) {
        if (replyTo != null) {
            this.replyTo = replyTo;
        }
    }

    Messenger getReplyTo() {
        return replyTo;
    }

    /**
     * Two requests with the same key are equal even if their type or args differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CompressRequest)) {
            return false;
        }

        CompressRequest other = (CompressRequest) obj;

        if (requestKey != other.requestKey) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits, matching Long.hashCode. For example, key 4294967298
        // (high 1, low 2) hashes to 1 ^ 2 = 3.
        return ((int) (requestKey ^ (requestKey >>> 32)));
    }

    /**
     * Reads must follow the writeToParcel order exactly: long, int, then args.
     */
    CompressRequest(Parcel parcelIn) {
        requestKey = parcelIn.readLong();
        requestType = parcelIn.readInt();
        args = parcelIn.readParcelable(CompressArgs.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcelOut, int flags) {
        parcelOut.writeLong(requestKey);
        parcelOut.writeInt(requestType);
        parcelOut.writeParcelable(args, flags);
    }

    public static final class CompressArgs implements android.os.Parcelable {

        public static final android.os.Parcelable.Creator<CompressArgs> CREATOR = new CompressArgsCreator();

        private final String sourcePath;
        private final String destPath;
        private final long fileSize;
        private final int quality;
        private final int format;
        private final String tempPath;
        private final int flags;
        private final boolean deleteSource;
        private final boolean overwrite;
        private final int threadCount;
        private final long maxSize;
        private final int priority;

        private CompressArgs(CompressArgsBuilder builder) {
            sourcePath = builder.sourcePath;
            destPath = builder.destPath;
            fileSize = builder.fileSize;
            quality = builder.quality;
            format = builder.format;
            tempPath = builder.tempPath;
            deleteSource = builder.deleteSource;
            overwrite = builder.overwrite;
            threadCount = builder.threadCount;
            maxSize = builder.maxSize;
            priority = builder.priority;
            flags = builder.flags;
        }

        /**
         * Field order mirrors writeToParcel. Adding a field means changing both in step.
         */
        private CompressArgs(Parcel parcel) {
            sourcePath = parcel.readString();
            destPath = parcel.readString();
            fileSize = parcel.readLong();
            quality = parcel.readInt();
            format = parcel.readInt();
            tempPath = parcel.readString();
            // Booleans travel as ints, so any value other than 1 reads back as false.
            deleteSource = (parcel.readInt() == 1);
            overwrite = (parcel.readInt() == 1);
            threadCount = parcel.readInt();
            maxSize = parcel.readLong();
            priority = parcel.readInt();
            flags = parcel.readInt();
        }

        public String getSourcePath() {
            return sourcePath;
        }

        public String getDestPath() {
            return destPath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getQuality() {
            return quality;
        }

        public int getFormat() {
            return format;
        }

        public String getTempPath() {
            return tempPath;
        }

        public boolean isDeleteSource() {
            return deleteSource;
        }

        public boolean isOverwrite() {
            return overwrite;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public long getMaxSize() {
            return maxSize;
        }

        public int getPriority() {
            return priority;
        }

        public int getFlags() {
            return flags;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcelOut, int flags) {
            parcelOut.writeString(sourcePath);
            parcelOut.writeString(destPath);
            parcelOut.writeLong(fileSize);
            parcelOut.writeInt(quality);
            parcelOut.writeInt(format);
            parcelOut.writeString(tempPath);
            parcelOut.writeInt(deleteSource ? 1 : 0);
            parcelOut.writeInt(overwrite ? 1 : 0);
            parcelOut.writeInt(threadCount);
            parcelOut.writeLong(maxSize);
            parcelOut.writeInt(priority);
            parcelOut.writeInt(this.flags);
        }

    }

}
