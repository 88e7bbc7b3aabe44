// Stand-in for the crash-report SDK's settings object: holds the values the app sets.
package com.tencent.feedback.eup;

public class CrashStrategyBean {
    boolean merged;
    boolean storeCrash;
    int uploadDelayMillis;
    int maxStoredNum;
    int maxUploadNumPerLaunch;
    int maxLogRows;
    int maxUploadBytes;

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setStoreCrash(boolean storeCrash) {
        this.storeCrash = storeCrash;
    }

    public void setUploadDelayMillis(int millis) {
        uploadDelayMillis = millis;
    }

    public void setMaxStoredNum(int num) {
        maxStoredNum = num;
    }

    public void setMaxUploadNumPerLaunch(int num) {
        maxUploadNumPerLaunch = num;
    }

    public void setMaxLogRows(int rows) {
        maxLogRows = rows;
    }

    public void setMaxUploadBytes(int bytes) {
        maxUploadBytes = bytes;
    }
}
