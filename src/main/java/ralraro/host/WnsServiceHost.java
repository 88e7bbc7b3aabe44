/*
 * Manages the link from the app process to a remote service process and routes requests and
 * notifications over it. bindService starts and binds the service. onServiceConnected stores the
 * binder and hands over client info plus a notifier Messenger. waitForService blocks callers with
 * growing rebind waits until a binder arrives. Requests travel as PendingRequest objects, tracked
 * in pendingRequests with a timer on the timeout thread and sent from the invoker thread. They end
 * through a service callback, their timer, or bulk completion on logout or disconnect.
 * initWithClient must run first, because it creates the threads and the pending set.
 */
package ralraro.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.base.AppInfo;
import ralraro.log.AppLogger;
import com.tencent.wns.client.support.OptionStore;
import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.AsyncResponseCallback;
import com.tencent.wns.ipc.BindArgs;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.NotifyArgs;
import com.tencent.wns.ipc.ReportLogArgs;
import com.tencent.wns.ipc.ResponseCallback;
import com.tencent.wns.ipc.SimpleResponseCallback;
import com.tencent.wns.ipc.TransferArgs;
import com.tencent.wns.ipc.TransferResponseCallback;
import com.tencent.wns.ipc.WnsServiceStub;

import ralraro.config.ConfigStore;
import ralraro.report.ReportBuilder;
import ralraro.report.ReportManager;
import ralraro.thread.WorkerThread;
import ralraro.tracer.PerfLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 负责Host端的进程管理和服务器通信
 */
public class WnsServiceHost extends Observable implements ServiceConnection {
    
    /**
     * Shared counter for request ids; each PendingRequest takes the next value, so ids start at 1.
     */
    static AtomicInteger requestSeq = new AtomicInteger();
    
    private Client clientInfo;

    /**
     * Binder proxy of the connected service; null means not connected, and waitForService reads it
     * without taking the host lock.
     */
    private volatile IWnsService remoteService;

    private WorkerThread notifierThread;

    private WorkerThread invokerThread;

    /**
     * Runs request timers and reconnect tasks; it is package-visible so the request helpers can
     * reach its handler.
     */
    WorkerThread timeoutThread;

    /**
     * Requests that have a listener and are still open. It is guarded by its own monitor rather
     * than the host lock and is created in initWithClient.
     */
    private HashSet pendingRequests;

    private int startCommandReturn;

    /**
     * Result of handing client info to the service; Integer.MIN_VALUE marks failure and is also
     * the value before any connection.
     */
    private volatile int setClientInfoResult;

    /**
     * True from a successful bindService call until onServiceConnected or stopAndUnbindService.
     * While true, bindService does not bind again.
     */
    private volatile boolean connecting;

    /**
     * Monitor that waitForService waits on for up to 20 s per bind attempt and that
     * onServiceConnected notifies.
     */
    private volatile Object connectLock;

    /**
     * When set, a disconnect schedules RestartRunnable; bindService sets it on every real bind.
     */
    private volatile boolean bindPending;

    private Handler.Callback notifierCallback;

    private Handler.Callback invokerCallback;

    private Handler.Callback timeoutCallback;
    
    /**
     * Counts disconnects since a request was last sent; RestartRunnable stops rebinding once it
     * reaches 3.
     */
    volatile int disconnectCount;
    
    /** 当前的调试服务器 */
    private String debugServerIp;
    
    /**
     * Last background state. It is null until set and true in background; it is replayed to the
     * service on connect and picks the bind report reason.
     */
    protected Boolean idleTimespan;
    protected boolean releaseRequested;
    
    protected boolean pendingNotify;
    
    /** 处于前台的Activity计数 */
    private int foregroundCount;
    
    /**
     * Transfer requests keyed by the id that sendIpcRequest returns; setCancelled(true) removes
     * the entry through removeRequest.
     */
    private ConcurrentHashMap pendingRequestsById;
    
    private volatile boolean initialized;

    /**
     * Extra parameters that ConfigListener loads when they are updated.
     */
    ConfigStore extraParams;
    
    /** 创建进程后等待的时间 **/
    private long bindWaitTimeMin;
    
    /** 创建进程后等待的时间 **/
    private long bindWaitTimeMax;
    
    /**
     * Main-thread handler used to post ClearDataRunnable.
     */
    private Handler mainHandler;

    /**
     * Added as an observer in initWithClient; it receives the service messages that
     * handleServiceMessage does not consume.
     */
    ServiceEventListener observer;
    
    /**
     * Only sets defaults. The worker threads and the pending set come from initWithClient, so the
     * request paths need that call first.
     */
    WnsServiceHost() {
        setClientInfoResult = Integer.MIN_VALUE;
        initialized = false;
        extraParams = new ConfigStore();
        bindWaitTimeMin = 20000; // 默认是20秒
        bindWaitTimeMax = 120000; // 默认是120秒
        connecting = false;
        connectLock = new Object();
        bindPending = true;
        mainHandler = new Handler(Looper.getMainLooper());
        // default values
        notifierCallback = new NotifierCallback(this);;
        invokerCallback = new InvokerCallback(this);;
        timeoutCallback = new TimeoutCallback(this);;
        disconnectCount = 0;
        debugServerIp = null;
        idleTimespan = null;
        releaseRequested = false;
        pendingNotify = false;
        foregroundCount = 0;
        pendingRequestsById = new ConcurrentHashMap();
        
        observer = new ConfigListener(this);
    }
    
    /**
     * better call this first on calling thread<br/>
     *
     */
    protected void initWithClient(Client client) {
    
        long time = System.currentTimeMillis();
    
        ReportManager.getInstance().init(client);
    
        setClientInfo(client);
    
        // Three separate threads handle notifications from the service, calls into the service
        // (which may block in waitForService), and timers, so a blocked invoker does not hold up
        // timeouts.
        notifierThread = new WorkerThread("Wns.Event.Notifier", true, Process.THREAD_PRIORITY_BACKGROUND, notifierCallback);
        invokerThread = new WorkerThread("Wns.Service.Invoker", true, Process.THREAD_PRIORITY_DEFAULT, invokerCallback);
        timeoutThread = new WorkerThread("Wns.Timeout.Monitor", true, Process.THREAD_PRIORITY_DEFAULT, timeoutCallback);
        pendingRequests = new HashSet();
    
        addObserver(observer);
    
        // Set last, so checkInitialized passes only after the threads and the observer exist.
        initialized = true;
        
        PerfLog.logPerf("WnsServiceHost init cost=" + (System.currentTimeMillis() - time));
    }
    
    /**
     * Sees messages from the service before observers do. A message with what 12 removes the
     * report entry numbered by arg1, and any other message returns false so it goes on to
     * observers.
     */
    protected boolean handleServiceMessage(Message msg) {
        boolean processed = false;
        
        switch (msg.what) {
        case 12:
            ReportManager.getInstance().remove(msg.arg1);
            
            processed = true;
            break;
        }
        
        return processed;
    }
    
    /**
     * Starts the service with startService before binding it, so the service stays started even
     * after an unbind; that is why stopAndUnbindService also calls stopService. Any failure is
     * only printed.
     */
    private void prepareServiceComponent() {
        try {
            Intent intent = new Intent();

            AppLogger.verbose("WnsClient", "Service Prepared Flag = " + intent.getFlags());
            intent.putExtra("onStartCommandReturn", startCommandReturn);

            ComponentName cn = null;

            intent.setComponent(new ComponentName(AppInfo.getContext(),
                    "com.tencent.wns.service.WnsMain"));
            cn = AppInfo.startService(intent);

            AppLogger.verbose("WnsClient", "Service Prepared as <" + cn + "> with flag = "
                    + intent.getFlags());

            AppLogger.info("WnsClient", "Service prepared by startService(), and componentName is " + cn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 在这里调用了bindService()请求RemoteService进程启动和在其中创建WNS Service实例。
     * 
     * @return 是否bindService()成功或正在连接中
     */
    public boolean startService() {
        // Throws IllegalStateException if initWithClient has not run.
        checkInitialized();
        return startServiceWithCallback(false, null);
    }
    
    /**
     * Binds once for a user call and passes Success or SystemError to the optional callback; the
     * boolean result is the bind result.
     */
    private boolean startServiceWithCallback(boolean restart, StartCallback callback) {
        long ts = System.currentTimeMillis();

        boolean result = false;
        
        try {
            result = bindService(Reason.UserCall);
        } catch (Exception e) {
            AppLogger.error("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
        }
        if (callback != null) {
            callback.onResult(result ? StartResult.Success : StartResult.SystemError);
        }
        PerfLog.logPerf("startService  cost=" + (System.currentTimeMillis() - ts));

        return result;
    }
    
    /**
     * 与服务核进行绑定，触发进程创建和后续的Service初始化，整个过程都是异步执行的。<br/>
     * 调用方包括API调用、等待Service的线程和重连监控线程。
     *
     * @see android.content.Context#startService(Intent)
     */
    boolean bindService(Reason reason) {
        // Locked on the host, so the API, waitForService and RestartRunnable cannot bind at the
        // same time; stopServiceWithReason takes the same lock.
        synchronized (this) {

            AppLogger.debug("WnsClient", "Service START for " + reason);

            boolean restarting = true;
            
            // While a bind is in flight, no new bind is made and true is returned, so
            // waitForService keeps waiting on connectLock.
            if (connecting) {
                AppLogger.debug("WnsClient", "I'm Connecting now, Take it Easy, Man?");
            }
            else {
                bindPending = true;
                
                prepareServiceComponent();
                
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(AppInfo.getContext(),
                        "com.tencent.wns.service.WnsMain"));
                
                // Retries once after 100 ms. If both attempts fail, the service is stopped and a
                // null-binder connection is posted.
                restarting = AppInfo.bindService(intent, this, Context.BIND_AUTO_CREATE);
                if (!restarting) {
                	
                    AppLogger.info("WnsClient", "bindService() first time failed!!");
                    try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
                    
                    restarting = AppInfo.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    if (!restarting) {
                    
                        AppLogger.info("WnsClient", "bindService() second time failed too!!");
                        
                        stopServiceWithReason(Reason.SystemFatal);
                        
                        // bind service 失败，以空Binder回调onServiceConnected()
                        // 必须post，因为调用者在bindService（）返回时进行同步
                        new Handler(AppInfo.getLooper()).postDelayed(new BindFailedRunnable(this), 200);
                        return false;
                    }
                }
                
                AppLogger.info("WnsClient", "bindService() success!!");
                
                if (restarting) {
                    connecting = true;
                }
            }

            return restarting;
        }
    }
    
    /**
     * Called by the system when the bind completes, or by BindFailedRunnable with a null binder.
     * It clears connecting, stores the proxy and checks that it answers. It then sends client info
     * and the notifier Messenger so the service can push messages back, and on success replays the
     * debug server and the last background state. Any exception stops the service with
     * ClientError. connectLock waiters are woken in every case, so waitForService checks
     * remoteService at once instead of waiting out its 20 s.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            
            try {

                AppLogger.error("WnsClient", "onServiceConnected, service=" + service);

                if (connecting) {
                    connecting = false;
                }
                
                remoteService = WnsServiceStub.asInterface(service);
                
                if (!remoteService.isConnected()) {
                    AppLogger.debug("WnsClient", "ping failed");
                    stopServiceWithReason(Reason.ClientError);
                }
                
                //传入notifier和client info
                Bundle bundle = new Bundle();
                bundle.putParcelable("ipc.client.info", getClientInfo());
                bundle.putParcelable("ipc.client.notifier", notifierThread.getMessenger());
                
                
                // Integer.MIN_VALUE from the service means the client info was not accepted.
                setClientInfoResult = remoteService.sendBundle(bundle);
                if (setClientInfoResult == Integer.MIN_VALUE) {
                    AppLogger.debug("WnsClient", "setClientInfo failed");
                    stopServiceWithReason(Reason.ClientError);
                }
                else {
                    AppLogger.info("WnsClient", "Set Debug Server => " + debugServerIp);
                    remoteService.setConfig("wns.debug.ip", debugServerIp);
                    
                    // Replays the state only if it was set before. setExtraParam queues it on the
                    // invoker thread, where waitForService now returns at once.
                    if (idleTimespan != null) {
                        AppLogger.info("WnsClient", "Set background => " + idleTimespan);
                        setExtraParam("idle.timespan", String.valueOf(idleTimespan));
                    }
                    
                }
            }
            catch (Exception e) {
                AppLogger.debug("WnsClient", "", e);
                stopServiceWithReason(Reason.ClientError);
            }
        
            if (remoteService != null) {
                AppLogger.error("WnsClient", "onServiceConnected got a binder");
            }
        
            synchronized (connectLock) {
                connectLock.notifyAll();
            }
        }
    }
    
    /**
     * 停止服务：解绑并结束服务进程。
     *
     */
    void stopServiceWithReason(Reason reason) {

        // Synchronized on the host, like bindService, so stop cannot interleave with a bind in
        // progress.
        synchronized (this) {

            try {

                AppLogger.debug("WnsClient", "Service STOP for " + reason);

                stopAndUnbindService();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Clears connecting first so the next bindService really binds. Unbind and stop are tried
     * separately, so a failure in one does not skip the other, and remoteService is cleared last.
     */
    private void stopAndUnbindService() {
        AppLogger.debug("WnsClient", "stopAndUnbindService now");
        
        connecting = false;
        try {
            AppInfo.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppInfo.getContext(),
                    "com.tencent.wns.service.WnsMain"));
            AppInfo.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        remoteService = null;
    }
    
    /**
     * Runs when the service connection drops. It counts the drop and tears down the binding. If
     * bindPending is set, it queues RestartRunnable at the front of the timeout thread, ahead of
     * pending request timers.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            disconnectCount += 1;
            stopServiceWithReason(Reason.Disconnect);
            
            if (bindPending) {
                timeoutThread.getHandler().postAtFrontOfQueue(new RestartRunnable(this));
            }
        }
    }
    
    /**
     * Connected only means a proxy is held; the service is not pinged.
     */
    public boolean isConnected() {
        return remoteService != null;
    }
    
    /**
     * 等待Service初始化完成，同时触发进程初始化和重连事件处理。
     * 
     * @return Service发布的远程接口
     */
    public IWnsService waitForService() {
        // The fast path returns the stored proxy. Otherwise the caller blocks, possibly for
        // minutes; RequestTimeoutTask and SetExtraParamTask call this on the invoker thread.
        if (remoteService == null) {
            
        	// 所需要做的操作：
        	// 1. 调用bindService()，成功则等待连接，失败则1s后重试，出现异常则5s后重试；
            // 2. 累计等待的时间用尽后，停止并解绑服务，把等待时间增加20s后重试；
            // 3. 若等待时间已达到bindWaitTimeMax，则延迟10s清除应用数据，并停止等待；
            // 4. 上报绑定结果
        	boolean restarting = false;
        	// Each pass after a successful bind waits up to wait * 20 = 20000 ms, so remaining
        	// drops by 20000 per pass.
        	long waitTime = bindWaitTimeMin;
        	long remaining = waitTime;
        	int loopIndex = 0;
        	int wait = 1000;//每次调用bindService()间隔1s钟的等待时间
            // 循环等待，直到Service连接成功或重试次数用尽
        	
        	long time = System.currentTimeMillis();
        	
        	bindWaitTimeMin = OptionStore.getLong("BindWaitTimeMin", 20*1000);
            bindWaitTimeMax = OptionStore.getLong("BindWaitTimeMax", 120*1000);
            
            // At most 100 passes. With bounds of 20000 and 120000: pass 1 binds and waits 20 s,
            // and pass 2 finds remaining at 0, unbinds and raises the budget to 40000. Budgets
            // then grow by 20000 per round. When the 120000 round runs out, after about 420 s in
            // all, ClearDataRunnable is posted and the loop stops.
            while (remoteService == null && loopIndex++ < 100) {
            	
            	// A bind that returned false leaves restarting false, so the next pass skips this
            	// budget check and spends only the 1 s sleep.
            	if (restarting) {
                    remaining -= wait * 20;

                    if (remaining <= 0) {
                        try {
                            // 第3步
                            if (waitTime >= bindWaitTimeMax && bindWaitTimeMax >= bindWaitTimeMin) {
                                AppLogger.debug("WnsClient", "post delay to clean app user data");
                                // Gives up only when the full maximum budget was spent and the
                                // bounds are in order; the break leaves remoteService null.
                                mainHandler.postDelayed(new ClearDataRunnable(this), 10000);
                                break;
                            }
                            
                            // 第2步
                            AppLogger.debug("WnsClient", "stop and unbind service ,wait time = " + waitTime);
                            // Unbinding also clears connecting, so the next bindService makes a
                            // fresh bind instead of waiting on the old one.
                            stopAndUnbindService();
                            waitTime += wait * 20;
                            remaining = waitTime;
                        } catch (Exception e) {
                            AppLogger.error("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
                            SystemClock.sleep(wait * 5);
                            continue;
                        }
                    }
                }
            	
            	try {
                    // 第1步
                    restarting = bindService(Reason.Restart);
                    // True only means a bind is in flight; onServiceConnected ends the wait early.
                    if (restarting) {
                        synchronized (connectLock) {
                            try {
                                connectLock.wait(wait * 20);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    else {
                        // bindService failed outright, so it is retried after 1 s.
                        SystemClock.sleep(wait);
                    }
                }
                catch (Exception e) {
                    AppLogger.error("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
                    // After an exception the loop backs off for 5 s.
                    SystemClock.sleep(wait * 5);
                }
            }
            
            long end = System.currentTimeMillis();
            
            // 第4步
            long delay = 1000 * 10; // 默认是10秒
            // The reported delay defaults to 10000 and otherwise takes the key of the last entry
            // the service's map yields; the map is null unless connected.
            Map map = getInternalMap();
            
            if (map != null) {
                for ( Map.Entry entry: (Set<Map.Entry>) map.entrySet()) {
                    delay = (Long) entry.getKey();
                }
            }
            
            ReportBuilder rb = ReportManager.getInstance().newBuilder();
            rb.put(9, delay);
            rb.put(10, "wns.bind.fail");
            rb.put(12, end - time);
            // Reason 0 means a binder was obtained. Otherwise it is 602 when the background state
            // is unset or true, and 603 when it is false. The report is sent whenever this slow
            // path ran, success included.
            int reason = 0;
            if (remoteService == null) {
                if (idleTimespan == null || idleTimespan) {
                    reason = 602;
                } else {
                    reason = 603;
                }
            }
            rb.put(11, reason);
            ReportManager.getInstance().report(rb);
            
            AppLogger.info("WnsClient", "wns.bind.fail report to mm , errCode = " + reason);
        }
        
        return remoteService;
    }
    
    /**
     * Handler tasks run one at a time in post order, so a slow waitForService delays every task
     * queued behind it.
     */
    protected void postInvoke(Runnable task) {
        invokerThread.getHandler().post(task);
    }
    
    /**
     * Timeouts of 0 or 1 ms get no timer. The request is both the token and the runnable, so
     * removeCallbacks(request, request) later cancels exactly this timer. When the timer fires,
     * PendingRequest.run reports resultCode, which is 528 unless the host changes it.
     */
    void addPendingRequest(PendingRequest request) {
        
        if (request.getTimeout() > 1) {
            timeoutThread.getHandler().postAtTime(request, // 用request对象作为Token，便于之后通过removeCallbacks()移除
                    request, // 同时放进去回调
                    SystemClock.uptimeMillis() + request.getTimeout());
        }
        
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
    }
    
    /**
     * Called from setCancelled(true); cancels the request's timer and forgets the request.
     */
    void removePendingRequest(PendingRequest request) {
        
        synchronized (pendingRequests) {
            
            // 停止这个定时请求
            timeoutThread.getHandler().removeCallbacks(request, request);
            
            pendingRequests.remove(request);
        }
    }
    
    /**
     * Fails every tracked request with resultCode. The set is copied and cleared under the lock,
     * and listeners run after the lock is released. run checks the cancelled flag, so a request
     * that finished meanwhile is not reported again.
     */
    public void completePendingRequests(int resultCode) {
        
        Set requests;
        
        synchronized (pendingRequests) {
            requests = new HashSet(pendingRequests);
            pendingRequests.clear();
        }
        
        if (requests != null) {
            for (PendingRequest request : (Set<PendingRequest>) requests) {
                
                // 停止这个定时请求
                timeoutThread.getHandler().removeCallbacks(request, request);
                
                request.resultCode = resultCode;
                request.run();
            }
        }
    }

    // 以resultCode结束所有已发送到服务端的请求
    void completeTimedOutRequests(int resultCode) {
        
        Set requests;
        
        // Picks only requests already handed to the service (timedOut set). Requests still queued
        // stay tracked, and their RequestTimeoutTask sends them after the reconnect.
        synchronized (pendingRequests) {
            requests = new HashSet();
            Iterator iter = pendingRequests.iterator();
            while (iter.hasNext()) {
                PendingRequest req = (PendingRequest) iter.next();
                if (req.isTimedOut()) {
                    requests.add(req);
                    iter.remove();
                }
            }
        }
        
        if (requests != null) {
            for (PendingRequest request : (Set<PendingRequest>) requests) {
                
                // 停止这个定时请求
                timeoutThread.getHandler().removeCallbacks(request, request);
                
                request.resultCode = resultCode;
                request.run();
            }
        }
    }
    
    /**
     * Bind request of type 12 with the default 150000 ms timeout.
     */
    public void sendRequest(BindArgs bindArgs, ResponseCallback callback) {
        PendingRequest request = new PendingRequest(this, 12, bindArgs, callback);
        
        request.send();
    }
    
    /**
     * Transfer request of type 5. Its timer is the caller's timeout plus 90000 ms, so 30000
     * becomes 120000. It returns the request id, which is also the key in pendingRequestsById.
     */
    protected int sendIpcRequest(TransferArgs args, TransferResponseCallback callback) {
        
        PendingRequest request = new PendingRequest(this, 5, args, callback,
                args.getTimeout() + 90000);
        
        request.send();
        
        int reqHashCode = request.requestId;
        pendingRequestsById.put(reqHashCode, request);
        
        return reqHashCode;
    }

    protected void removeRequest(int requestId) {
        pendingRequestsById.remove(requestId);
    }
    
    /**
     * Log report request of type 8 with the default timeout.
     */
    public void sendRequestWithListener(ReportLogArgs reportLogArgs, AsyncResponseCallback callback) {
        PendingRequest request = new PendingRequest(this, 8, reportLogArgs, callback);
        
        request.send();
    }
    
    public void logoutRequest(NotifyArgs notifyArgs, SimpleResponseCallback callback) {
        // 清除当前所有未完成请求，以触发监听器收到错误回调
        AppLogger.debug("WnsClient", "Clear All Pendin' Request For LOGOUT");
        // Outstanding listeners get error 583 before the logout is queued. Their queued tasks then
        // see the cancelled flag and send nothing.
        completePendingRequests(583);
        
        long timeout = 15000;
        // The logout request, of type 6, waits 15000 ms, or 20000 ms when the server is told.
        if (notifyArgs.isTellServer()) {
            timeout = 20000;
        }
        PendingRequest request = new PendingRequest(this, 6, notifyArgs, callback, timeout);
        
        request.send();
    }
    
    /**
     * Returns the service's ticket map, or null when not connected or when the call fails.
     */
    public Map getInternalMap() {
        if (isConnected()) {
            try {
                return remoteService.getAllTickets();
            } catch (RemoteException e) {
            } catch (ClassCastException e) {
                AppLogger.error("WnsClient", "Cannot use the Map", e);
            }
        }
        
        return null;
    }
    
    public void setExtraParam(String key, String value) {
    
        long time = System.currentTimeMillis();
        // Returns at once; the setting reaches the service from the invoker thread after any work
        // queued earlier.
        postInvoke(new SetExtraParamTask(this, key, value));
        PerfLog.logPerf("setExtraParams cost=" + (System.currentTimeMillis() - time));
    }
    
    public Client getClientInfo() {
        return clientInfo;
    }
    
    public void setClientInfo(Client clientInfo) {
        this.clientInfo = clientInfo;
    }
    
    /**
     * Shown only when a debug server address is set; duration 0 is Toast.LENGTH_SHORT.
     */
    private void showTestEnvToast() {
        if (!TextUtils.isEmpty(debugServerIp)) {
            Toast toast = Toast.makeText(AppInfo.getContext(), "正在使用测试环境", 0);
            toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 10);
            toast.setDuration(0);
            toast.show();
        }
    }
    
    public void setDebugServer(String debugServer) {
        debugServerIp = debugServer;
        showTestEnvToast();
    }
    
    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(
                    "call WnsService.initWnsWithAppInfo(...) to initialize wns first");
        }
    }

    /**
     * 设定当前应用程序的前后台状态，传入true表示当前Activity变为前台，反之则变为后台<br/>
     * 判断方式为计数器，只要有任意一个Activity进入前台，引用便增大，只有当引用计数为0时，才会触发dispatchEnterBackground（）
     */
    protected void updateForegroundState(boolean foreground, boolean restore) {
        // Example: activities A and B in front give a count of 2. A leaving gives 1 with no
        // dispatch, and B leaving gives 0 and the switch to background. With restore set, the
        // count changes without any dispatch.
        if (foreground) {
            int count = foregroundCount;
            foregroundCount += 1;
            if (count == 0 && !restore) {
                dispatchEnterForeground();
            }
        }
        else { // background
            foregroundCount -= 1;
            if (foregroundCount == 0 && !restore) {
                dispatchEnterBackground();
            }
        }
    }
    
    private void dispatchEnterForeground() {
        AppLogger.debug("WnsClient", "dispatchApplicationEnterForeground");
        setBackgroundState(false);
    }
    
    private void dispatchEnterBackground() {
        AppLogger.debug("WnsClient", "dispatchApplicationEnterBackground");
        setBackgroundState(true);
    }
    
    public void setBackgroundState(boolean state) {
        // Stored before it is posted, so a later onServiceConnected can replay it and
        // waitForService can pick its report reason.
        idleTimespan = state;
        setExtraParam("idle.timespan", String.valueOf(state));
    }

    protected boolean isActivityChangingConfig(Activity activity) {
        // Below API 11, a nonzero changing-configurations mask stands in for
        // isChangingConfigurations.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? activity.isChangingConfigurations() : activity.getChangingConfigurations() != 0;
    }

    /**
     * Handler callback of the notifier thread, whose Messenger the service receives on connect.
     * setChanged is required, since Observable.notifyObservers does nothing unless the changed
     * flag is set. Returning false lets the Handler's own handling run as well.
     */
    static class NotifierCallback implements Handler.Callback {

        final WnsServiceHost host;

        NotifierCallback(WnsServiceHost host) {
            this.host = host;
        }

        @Override
        public boolean handleMessage(Message msg) {
            
            if (!host.handleServiceMessage(msg)) {
                host.setChanged();
                host.notifyObservers(msg);
            }
            
            return false;
        }
    }
}
