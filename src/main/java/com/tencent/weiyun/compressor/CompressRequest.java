/*
 * Describes one compress job that travels between client and service as a Parcelable: an id, a
 * type (0 image, 1 video) and a CompressArgs block of source, target and encoding settings.
 * Equality and hash depend on the id alone, which lets CompressManager key its maps by getId. The
 * reply Messenger is kept out of the parcel and is set on the receiving side after unmarshalling.
 * For both classes, the field order in writeToParcel must match the order in the Parcel
 * constructor.
 */
package com.tencent.weiyun.compressor;

import android.os.Messenger;
import android.os.Parcel;

public final class CompressRequest implements android.os.Parcelable {
    /**
     * Android finds this static CREATOR field by name when it unparcels the class.
     */
    public static final android.os.Parcelable.Creator<CompressRequest> CREATOR = new CompressRequestCreator();

    /**
     * CompressManager keys its maps by this value, so two requests with the same key count as one
     * job even if their args differ.
     */
    private final long requestKey;

    private final int requestType;

    private final CompressArgs args;

    /**
     * Not written to the parcel; after unparcelling it stays null until setReplyTo is called.
     */
    private Messenger replyTo;

    private CompressRequest(long requestKey, int requestType, CompressArgs args) {
        this.requestKey = requestKey;
        this.requestType = requestType;
        this.args = args;
    }

    /**
     * Type 0 is an image request, and isCompress checks for exactly this value.
     */
    public static CompressRequest createImageRequest(long requestKey, CompressArgs args) {
        if (args == null) {
            throw new IllegalArgumentException("The param args should be no-null.");
        }
        return new CompressRequest(requestKey, 0, args);
    }

    /**
     * Type 1 is a video request, compressed by the general task.
     */
    public static CompressRequest createVideoRequest(long requestKey, CompressArgs args) {
        if (args == null) {
            throw new IllegalArgumentException("The param args should be no-null.");
        }
        return new CompressRequest(requestKey, 1, args);
    }

    public boolean isCompress() {
        // Any type other than 0 counts as non-image, not just type 1.
        return (requestType == 0);
    }

    public long getId() {
        return requestKey;
    }

    public int getRequestType() {
        return requestType;
    }

    public CompressArgs getArgs() {
        return args;
    }

    /**
     * A null argument is ignored, so a message without replyTo cannot clear one that is already
     * set.
     */
    void setReplyTo(Messenger replyTo) {
        if (replyTo != null) {
            this.replyTo = replyTo;
        }
    }

    Messenger getReplyTo() {
        return replyTo;
    }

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
        // Folds the 64-bit key into 32 bits. For key 0x100000002 the upper half 0x1 is XORed into
        // the lower half, giving 3. This matches equals, which also compares only the key.
        return ((int) (requestKey ^ (requestKey >>> 32)));
    }

    /**
     * Reads in the order writeToParcel writes: key, then type, then args using CompressArgs' class
     * loader.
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

    /**
     * Holds the settings for one job, filled once from a CompressArgsBuilder or a parcel; the
     * getters return the fields unchanged.
     */
    public static final class CompressArgs implements android.os.Parcelable {

        public static final android.os.Parcelable.Creator<CompressArgs> CREATOR = new CompressArgsCreator();

        private final String sourcePath;
        private final String mimeType;
        private final long duration;
        private final int width;
        private final int height;
        private final String targetPath;
        private final int targetHeight;
        private final boolean autoRotate;
        private final boolean webp;
        private final int quality;
        private final long maxBitrate;
        private final int targetWidth;

        /**
         * Each builder field is copied here, so later changes to the builder do not reach this
         * object.
         */
        CompressArgs(CompressArgsBuilder builder) {
            sourcePath = builder.sourcePath;
            mimeType = builder.mimeType;
            duration = builder.duration;
            width = builder.width;
            height = builder.height;
            targetPath = builder.targetPath;
            autoRotate = builder.autoRotate;
            webp = builder.webp;
            quality = builder.quality;
            maxBitrate = builder.maxBitrate;
            targetWidth = builder.targetWidth;
            targetHeight = builder.targetHeight;
        }

        CompressArgs(Parcel parcel) {
            sourcePath = parcel.readString();
            mimeType = parcel.readString();
            duration = parcel.readLong();
            width = parcel.readInt();
            height = parcel.readInt();
            targetPath = parcel.readString();
            // Booleans travel as ints, and only 1 reads back as true.
            autoRotate = (parcel.readInt() == 1);
            webp = (parcel.readInt() == 1);
            quality = parcel.readInt();
            maxBitrate = parcel.readLong();
            targetWidth = parcel.readInt();
            targetHeight = parcel.readInt();
        }

        public String getSourcePath() {
            return sourcePath;
        }

        public String getMimeType() {
            return mimeType;
        }

        public long getDuration() {
            return duration;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getTargetPath() {
            return targetPath;
        }

        public boolean isAutoRotate() {
            return autoRotate;
        }

        public boolean isWebp() {
            return webp;
        }

        public int getQuality() {
            return quality;
        }

        public long getMaxBitrate() {
            return maxBitrate;
        }

        public int getTargetWidth() {
            return targetWidth;
        }

        public int getTargetHeight() {
            return targetHeight;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcelOut, int flags) {
            // Written in wire order, not declaration order: two strings, duration, the source
            // size, the target path, both flags as 1 or 0, quality, bitrate, then the target size.
            // CompressArgs(Parcel) must read in this same order.
            parcelOut.writeString(sourcePath);
            parcelOut.writeString(mimeType);
            parcelOut.writeLong(duration);
            parcelOut.writeInt(width);
            parcelOut.writeInt(height);
            parcelOut.writeString(targetPath);
            parcelOut.writeInt(autoRotate ? 1 : 0);
            parcelOut.writeInt(webp ? 1 : 0);
            parcelOut.writeInt(quality);
            parcelOut.writeLong(maxBitrate);
            parcelOut.writeInt(targetWidth);
            parcelOut.writeInt(targetHeight);
        }

    }

}
