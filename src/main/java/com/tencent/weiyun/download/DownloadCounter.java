/*
 * Keeps per-category counts of download jobs and moves a job from one category to another when its
 * status changes. Every method that changes counts, and copy, is synchronized on the instance, so
 * the snapshot switchCounts returns matches the update it just made.
 */
package com.tencent.weiyun.download;

public class DownloadCounter implements Cloneable {
    public int ordinaryCount = 0;
    public int thumbCount = 0;
    public int streamCount = 0;
    public int previewCount = 0;

    public synchronized DownloadCounter copy() {
        try {
            return (DownloadCounter) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    public synchronized void reset() {
        this.previewCount = 0;
        this.streamCount = 0;
        this.thumbCount = 0;
        this.ordinaryCount = 0;
    }

    /**
     * Switch the counts of the file job from oldStatus to newStatus
     **/
    public synchronized DownloadCounter switchCounts(DownloadJob job, int oldStatus, int newStatus) {
        // Codes 1, 2, 3 and 5 map to ordinary, thumb, stream and preview; any other code changes
        // nothing on its side. Example: switchCounts(job, 1, 3) turns ordinary 2, stream 0 into
        // ordinary 1, stream 1. Equal codes leave the counts as they are but still return a copy.
        if (oldStatus != newStatus) {
            switch (oldStatus) {
                case 1:
                    ordinaryCount--;
                    break;
                case 2:
                    thumbCount--;
                    break;
                case 3:
                    streamCount--;
                    break;
                case 5:
                    previewCount--;
                    break;
            }
            switch (newStatus) {
                case 1:
                    ordinaryCount++;
                    break;
                case 2:
                    thumbCount++;
                    break;
                case 3:
                    streamCount++;
                    break;
                case 5:
                    previewCount++;
                    break;
            }
        }
        return copy();
    }

}
