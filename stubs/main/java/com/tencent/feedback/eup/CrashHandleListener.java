// Stand-in for the crash-report SDK's callback interface, as the app implements it.
package com.tencent.feedback.eup;

public interface CrashHandleListener {
    String getCrashExtraMessage();

    void onCrashHandleStart(Thread thread, Throwable throwable);

    boolean onCrashSaved(Thread thread, Throwable throwable);

    void onUploadEnd(int requestKey, int responseKey, String message);

    byte[] getCrashExtraData();
}
