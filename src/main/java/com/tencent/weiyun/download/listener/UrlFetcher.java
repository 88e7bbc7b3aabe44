package com.tencent.weiyun.download.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.weiyun.UDCmdChannel;
import com.tencent.weiyun.download.DownloadJob;
import com.tencent.weiyun.download.DownloadType;

/**
 * fetches the download urls of jobs on a background thread.
 */
public class UrlFetcher implements Handler.Callback {

    /** message: fetch the url of a job; */
    private static final int MSG_HANDLE_FETCH_URL = 1;

    /** the sync handler to executing and finish url fetching */
    private final Handler handler;

    /** receives the result of the url fetching */
    final UrlFetchListener listener;

    /** the channel used to request the url */
    private UDCmdChannel channel;

    /** wrap for execute the to-fetch url request; */
    public UrlFetcher(UrlFetchListener l) {
        this.listener = l;
        // Each fetcher has its own looper thread, so url requests go out one at a time in enqueue
        // order.
        HandlerThread thread = new HandlerThread("download-url-fetcher");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    /** setter for the download channel. */
    public void setChannel(UDCmdChannel channel) {
        this.channel = channel;
    }

    /** add job to url fetching task queue; */
    public void enqueue(DownloadJob job, int requestType) {
        if (null == job) {
            return;
        }
        // requestType travels in arg1 and later indexes DownloadType.values(). A value outside its
        // ordinals throws on the fetcher thread.
        final Message msg = Message.obtain(handler, MSG_HANDLE_FETCH_URL, requestType, 0, job);
        msg.sendToTarget();
    }

    /** clear the pending task */
    public void cancel() {
        // Removes only queued fetches. A request already handed to the channel still calls back.
        handler.removeMessages(MSG_HANDLE_FETCH_URL);
    }

    /** inner dispatch message event */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HANDLE_FETCH_URL:
                fetchUrl((DownloadJob) msg.obj, msg.arg1);
                break;
        }
        return true;
    }

    /** requests the url of the job through the channel */
    private void fetchUrl(DownloadJob job, int mode) {
        if (null == job) {
            return;
        }
        // The job's db id travels as "offset" and comes back to the listener to name the job.
        long offset = job.getId();
        // The callback compares this file id with the response's fileId and drops responses that
        // differ.
        String cloudSha = job.getFile().fileId;
        /** already completed; Check again . */
        if (job.isCompleted()) {
            return;
        }
        /** no download agent channel reference . */
        if (null == channel) {
            // Thrown on the fetcher thread when a job is processed before setChannel() was called.
            throw new IllegalStateException("IUDCmdChannel not init.");
        }
        /** request the url, the result goes to the callback. */
        channel.download(job.getFile().copy(), DownloadType.values()[mode], new UrlFetchCallback(this, cloudSha, offset));
    }
}
