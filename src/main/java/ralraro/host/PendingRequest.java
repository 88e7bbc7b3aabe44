/*
 * Tracks one request sent to the remote service and makes sure its listener gets a single final
 * outcome. The constructor takes the next id from the host's shared counter and stamps it on the
 * request args. send registers the request and its timer with the host, then queues a
 * RequestTimeoutTask on the invoker thread. The service answers through onCallback, while run
 * serves both the timer and the host's bulk completion. Either path finishes under this object's
 * lock through setCancelled(true), which unregisters the request and drops the listener, so
 * whichever path comes second does nothing.
 */
package ralraro.host;

import android.os.Bundle;

import ralraro.log.AppLogger;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.RemoteCallbackStub;
import com.tencent.wns.ipc.ResponseCallback;

public class PendingRequest extends RemoteCallbackStub implements Runnable {
    
    private BaseArgs request;
    
    private ResponseCallback listener;
    
    /**
     * Operation code passed to the service's sendRequest, for example 12 for bind or 5 for
     * transfer.
     */
    int requestType;
    
    final WnsServiceHost host;
    
    private long timeoutMillis;

    protected volatile boolean cancelled;

    /**
     * Set true by RequestTimeoutTask once the request has been handed to the service; after a
     * disconnect, RestartRunnable fails only such requests.
     */
    protected volatile boolean timedOut;
    
    /**
     * Error code that run hands to onError; it stays 528 unless the host sets another code before
     * calling run.
     */
    public int resultCode;
    
    int requestId;
    
    public PendingRequest(WnsServiceHost host, int type, BaseArgs request, ResponseCallback listener) {
        this(host, type, request, listener, 150000L);
    }
    
    public PendingRequest(WnsServiceHost host, int type, BaseArgs request, ResponseCallback listener, long timeout) {

        this.timeoutMillis = 150000;
        this.cancelled = false;
        this.resultCode = 528;
        this.host = host;

        requestId = WnsServiceHost.requestSeq.incrementAndGet();
        
        setRequestType(type);

        setRequest(request);

        setListener(listener);

        setTimeout(timeout);

        setCancelled(false);

        if (request != null) {
            request.setSeqNo(requestId);
        }
        
    }
    
    public void send() {
        
        // A new request resets the host's disconnect count, so reconnection after a later drop is
        // allowed again.
        host.disconnectCount = 0;
        // A request without a listener gets no timer and is not tracked; it is only sent.
        if (getListener() != null) {
            host.addPendingRequest(this);
        }
        
        host.postInvoke(new RequestTimeoutTask(this));
    }
    
    // 服务端返回结果的回调
    @Override
    public void onCallback(Bundle bundle) {
        try {
            synchronized (this) {
                ResponseCallback listener = (ResponseCallback) getListener();
                if (listener == null || isCancelled())
                    return;
                // If onResult returns false the request stays open for more callbacks; if it
                // returns true the request is finished.
                if (listener.onResult(request, bundle))
                    setCancelled(true);
            }
        } catch (Exception e) {
            AppLogger.error("Binder", "Remote Exception Protection : ", e);
        }
    }
    
    @Override
    public void run() {

        synchronized (this) {

            ResponseCallback listener = (ResponseCallback) getListener();
            if (listener == null || isCancelled())
                return;
            // Cancels before calling onError, so a late service callback or a second completion
            // finds the request done.
            setCancelled(true);
            listener.onError(request, resultCode);
        }
    }
    
    public final BaseArgs getRequest() {
        return request;
    }
    
    public final void setRequest(BaseArgs request) {
        this.request = request;
    }
    
    public final ResponseCallback getListener() {
        return listener;
    }
    
    public final void setListener(ResponseCallback listener) {
        this.listener = listener;
    }
    
    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }
    
    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
    
    public long getTimeout() {
        return timeoutMillis;
    }

    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    public void setCancelled(boolean cancelled) {
        // Only a real change does any work, so removal from the host happens once per request.
        if (this.cancelled == cancelled) return;
        synchronized (this) {
            this.cancelled = cancelled;
        }
        if (cancelled) {
            host.removePendingRequest(this);
            host.removeRequest(requestId);
        }
        if (cancelled) {
            setListener(null);
        }
    }
    
    public boolean isTimedOut() {
        return timedOut;
    }
    
    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }
}
