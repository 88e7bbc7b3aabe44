/*
 * A mutable progress record for one download; state and errorCode drive the is* checks that decide
 * which actions apply. State 1 is split by errorCode: with 1810003 or 1810004 it counts as waiting
 * for the network and restartable, otherwise as startable. copy and clone give a shallow snapshot
 * that still points to the same DownloadJob.
 */
package com.tencent.weiyun.download;

/** 下载状态 */
public final class DownloadStatus implements Cloneable {
    
    /**
     * Only state is volatile. errorCode and the other fields are not, so a reader may see a new
     * state with an old errorCode.
     */
    public volatile int state = 0;
    public int errorCode = 0;
    public String errorMsg;
    public String fileId;
    public String cookie;
    public String localPath = "";
    public long downloadedSize = 0;
    public long totalSize = 0;
    public String url = "";
    public String tempPath = "";
    public String hostName = "";
    public DownloadJob task;

    @Override
    public Object clone() {
        return copy();
    }

    // 1810003 and 1810004 are the retryable error codes
    public boolean isRestartable() {
        // Failure with 1810003 or 1810004 counts as restartable, like states 0, 3 and 5.
        // isStartable and isWaitingForNetwork split state 1 by the same two codes, so exactly one
        // holds when state is 1.
        return state == 0
            || state == 5
            || state == 3
            || state == 1 && (errorCode == 1810003 || errorCode == 1810004);
    }

    /**
     * States 0, 1 and 2 can be paused whatever the errorCode; for example, state 1 with 1810003 is
     * both pausable and restartable.
     */
    public boolean isPausable() {
        return state == 0
            || state == 1
            || state == 2;
    }

    public boolean isStartable(){
        return state == 1 && errorCode != 1810003 && errorCode != 1810004;
    }
    
    public boolean isWaitingForNetwork() {
        return state == 1
            && (errorCode == 1810003 || errorCode == 1810004);
    }

    /**
     * Shallow copy that shares task. It never returns null, since the class is Cloneable.
     */
    public DownloadStatus copy(){
        // super.clone copies the fields one by one. Strings are immutable, so the only shared
        // mutable object is task.
        DownloadStatus result = null;
        try {
            result = (DownloadStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            // it is cloneable
        }
        return result;
    }
}
