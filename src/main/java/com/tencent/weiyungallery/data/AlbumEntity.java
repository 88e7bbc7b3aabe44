/*
 * Holds one album bucket's name, id, cover image id and path, and image count, with identity
 * resting on bucketId alone.
 */
package com.tencent.weiyungallery.data;

public class AlbumEntity {

    public String bucketName;
    public String bucketId;
    public Long imageId;
    public String imagePath;
    public int imageCount;

    public AlbumEntity() {
        // imageId starts at zero rather than null, so reading it right after construction gives a
        // value.
        this.imageId = 0L;
    }

    @Override
    public String toString() {
        return "GalleryEntity{" +
                "bucketName='" + bucketName + '\'' +
                ", imageId=" + imageId +
                ", imageCount=" + imageCount +
                ", bucketId='" + bucketId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (getClass() != o.getClass()) return false;

        final AlbumEntity it = (AlbumEntity) o;
        // Entities with the same bucketId are equal whatever their other fields; the other
        // object's bucketId must be non-null here, and hashCode needs this one's, so set it before
        // use in hash collections.
        return it.bucketId.equals(bucketId);
    }

    @Override
    public int hashCode() {
        return bucketId.hashCode();
    }
}
