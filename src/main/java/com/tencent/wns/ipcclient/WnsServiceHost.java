/*
 * Starts, binds and keeps the client's connection to the WnsMain service component, and routes
 * requests to the IWnsService binder as PendingRequest objects. Work is split over three worker
 * threads. Invoker runs the remote calls and blocks in getServiceBlocking until a binder exists.
 * TimeoutMonitor fires per-request timeouts and reconnect work. Notifier receives the service's
 * messages and republishes them to Observable observers. A request with a callback stays in
 * pendingTasks until a response, timeout, flush or cancel ends it, and it gets at most one
 * onError; initialize must run before startService2, because the threads and pendingTasks are
 * created there.
 */
package com.tencent.wns.ipcclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.base.Global;
import com.tencent.base.debug.TimeTrace;
import com.tencent.base.os.WorkerThread;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.client.log.WnsClientLog;
import com.tencent.wns.client.prefs.WnsPreferences;
import com.tencent.wns.config.ConfigDispatcher;
import com.tencent.wns.data.Client;
import com.tencent.wns.http.HttpMonitor;
import com.tencent.wns.ipc.IWnsCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.args.AsyncArgs;
import com.tencent.wns.ipc.args.LogoutArgs;
import com.tencent.wns.ipc.args.SendArgs;
import com.tencent.wns.ipc.args.TransferArgs;
import com.tencent.wns.ipc.callback.AsyncCallback;
import com.tencent.wns.ipc.callback.LogoutCallback;
import com.tencent.wns.ipc.callback.RemoteCallback;
import com.tencent.wns.ipc.callback.SendCallback;
import com.tencent.wns.util.AppStateNotifier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WnsServiceHost extends Observable implements ServiceConnection
{

	/**
	 * Shared by all hosts so that request ids are unique in the process; each PendingRequest takes
	 * the next value and stamps it into its RemoteData.
	 */
	private static AtomicInteger requestIdGen = new AtomicInteger();

	private Client client;

	/**
	 * Null whenever no binder is held; set only in onServiceConnected and cleared by
	 * unbindAndStop, and read without locking by isConnected and getServiceBlocking.
	 */
	private volatile IWnsService service;

	/**
	 * True from a successful bindService call until onServiceConnected or unbindAndStop; while
	 * set, bindService2 skips binding and returns true.
	 */
	private volatile boolean connecting;

	/**
	 * Threads in getServiceBlocking wait on this monitor for up to 20 s; onServiceConnected
	 * notifies it on success and on failure alike.
	 */
	private volatile Object bindLock = new Object();

	private volatile boolean autoRestart = true;

	/**
	 * Counts disconnects since the last send(); once it reaches 3, onServiceDisconnected no longer
	 * rebinds, so the next new request re-enables restarts.
	 */
	private volatile int disconnectCount;

	private String debugIp;

	/**
	 * Null until the first visibility change; it is re-sent to the service as idle.timespan on
	 * each connect, so the state survives reconnects.
	 */
	protected Boolean background;

	protected boolean paused;

	private WorkerThread notifier;

	private WorkerThread invoker;

	private WorkerThread timeoutMonitor;

	private HashSet<PendingRequest> pendingTasks;

	protected boolean flag;

	private int activityCount;

	/**
	 * Only requests sent through sendTrackedRequest are registered here; setCancelled(true) and
	 * removeRequest drop them.
	 */
	private ConcurrentHashMap<Integer, PendingRequest> pendingRequestsById;

	// whether initialized
	private volatile boolean initialized;
	private ConfigDispatcher config;
	// 进程为未响应状态等待时间调优
	private long bindWaitMin = 20 * 1000;
	/**
	 * Both bounds are reloaded from WnsPreferences at the start of each blocking wait, and
	 * onConfigUpdate writes them there.
	 */
	private long bindWaitMax = 120 * 1000;
	/**
	 * Runs the delayed data-clearing step on the main thread, apart from the invoker thread that
	 * is blocked waiting for the binder.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private enum Reason
	{
		/**
		 * Each constant carries the label printed in the start and stop logs.
		 */
		UserCall("用户调用"), Restart("断开后重连"), Disconnect("服务主动断开"), ClientError("发生错误断开"), RemoteDead("服务挂了"), SystemFatal(
				"服务启动失败");

		private String reason;

		private Reason(String reason)
		{
			this.reason = reason;
		}

		@Override
		public String toString()
		{
			return reason;
		}

	}

	WnsServiceHost()
	{
		activityCount = 0;
		this.pendingRequestsById = new ConcurrentHashMap<Integer, WnsServiceHost.PendingRequest>();
		// Integer.MIN_VALUE is the value that onServiceConnected treats as a failed setClientInfo.
		setClientInfoResult = Integer.MIN_VALUE;
		initialized = false;
		config = new ConfigDispatcher();
	}

	protected void initialize(Client client)
	{
		long start = System.currentTimeMillis();
		AccessCollector.getInstance().setClient(client);
		this.setClient(client);
		notifier = new WorkerThread("Wns.Event.Notifier", true, 10, notifierCallback);
		invoker = new WorkerThread("Wns.Service.Invoker", true, 0, invokerCallback);
		timeoutMonitor = new WorkerThread("Wns.Timeout.Monitor", true, 0, timeoutCallback);
		pendingTasks = new HashSet<WnsServiceHost.PendingRequest>();
		// The observer only acts on config updates, which persist the bind wait bounds.
		addObserver(observer);

		initialized = true;
		TimeTrace.log("WnsServiceHost init cost=" + (System.currentTimeMillis() - start));
	}

	private int startCommandReturn;

	protected boolean handleAppMessage(Message msg)
	{
		boolean handled = false;
		// Message 12 is consumed here, with its arg1 passed to AccessCollector; every other
		// message reaches the observers through notifierCallback.
		switch (msg.what) {
		case 12:
		{
			AccessCollector.getInstance().updateState(msg.arg1);
			handled = true;
			break;
		}
		}
		return handled;
	}

	/**
	 * Starting the component before binding keeps it running as a started service, so it is not
	 * tied to the binding alone; failures are only printed.
	 */
	private void prepareService()
	{
		try {
			Intent intent = new Intent();
			WnsClientLog.v("WnsClient", "Service Prepared Flag = " + intent.getFlags());
			// startCommandReturn is passed to the service as the onStartCommandReturn extra.
			intent.putExtra("onStartCommandReturn", startCommandReturn);
			intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
			ComponentName cmName = Global.startService(intent);
			WnsClientLog.v("WnsClient", "Service Prepared as <" + cmName + "> with flag = " + intent.getFlags());

			WnsClientLog.i("WnsClient", "Service prepared by startService(), and componentName is " + cmName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean startService2() {
		checkInitialized();
		return startServiceWithCallback(false, null);
	}

	/**
	 * The result only says a bind was started or already in progress; the callback hears Success
	 * in that case, before any connection exists, and SystemError otherwise.
	 */
	private boolean startServiceWithCallback(boolean isForeground, final StartCallback startCallback) {
		long ts = System.currentTimeMillis();

		HttpMonitor.getInstance().setStartTime(ts);

		boolean result = false;
		try {
			result = bindService2(Reason.UserCall);
		} catch (Exception e) {
			WnsClientLog.e("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
		}
		if (startCallback != null) {
			startCallback.onStartResult((result) ? ServiceStartResult.Success : ServiceStartResult.SystemError);
		}
		TimeTrace.log("startService  cost=" + (System.currentTimeMillis() - ts));
		return result;
	}

	/**
	 * Holds the host's monitor for the whole attempt, so concurrent callers cannot bind twice; a
	 * caller that finds connecting set gets true without a new bind.
	 */
	private boolean bindService2(Reason reason) {
		boolean result = true;
		synchronized (this) {
			WnsClientLog.w("WnsClient", "Service START for " + reason);
			if (connecting) {
				WnsClientLog.w("WnsClient", "I'm Connecting now, Take it Easy, Man?");
			} else {
				autoRestart = true;
				prepareService();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));

				// If binding fails, it retries once after 100 ms; if both attempts fail, it stops
				// the service and returns false.
				result = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);
				if (!result) {
					WnsClientLog.i("WnsClient", "bindService() first time failed!!");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					result = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);
					if (!result) {
						WnsClientLog.i("WnsClient", "bindService() second time failed too!!");
						stopServiceFor(Reason.SystemFatal);
						// Delivers a connection with a null binder 200 ms later, so
						// onServiceConnected runs its error path and wakes the threads waiting on
						// bindLock.
						new Handler(Global.getLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								WnsClientLog.i(
										"WnsClient",
										"bindService() twice failed , then inform the client by called onServiceConnected()");
								onServiceConnected(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"), null);
							}
						}, 200);

						return false;
					}
				}
				WnsClientLog.i("WnsClient", "bindService() success!!");
				if (result)
					connecting = true;
			}
			return result;
		}
	}

	private volatile int setClientInfoResult;

	/**
	 * Pings the binder, then sends the Client and the notifier's Messenger through setClientInfo
	 * so the service can post events back to the notifier thread. On success it pushes the debug
	 * IP and any known background state; any exception tears the binding down. The bindLock notify
	 * comes last, so waiters wake whether or not the connection became usable.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		synchronized (this) {
			try {
				WnsClientLog.e("WnsClient", "onServiceConnected, service=" + service);
				if (connecting) {
					connecting = false;
				}
				this.service = IWnsService.Stub.asInterface(service);
				if (!this.service.ping()) {
					WnsClientLog.w("WnsClient", "ping failed");
					this.stopServiceFor(Reason.ClientError);
				}
				Bundle extras = new Bundle();
				extras.putParcelable("ipc.client.info", getClient());
				extras.putParcelable("ipc.client.notifier", notifier.getMessenger());
				setClientInfoResult = this.service.setClientInfo(extras);
				if (setClientInfoResult == Integer.MIN_VALUE) {
					WnsClientLog.w("WnsClient", "setClientInfo failed");
					stopServiceFor(Reason.ClientError);
				} else {
					WnsClientLog.i("WnsClient", "Set Debug Server => " + debugIp);
					this.service.setExtra("wns.debug.ip", this.debugIp);

					if (background != null) {
						WnsClientLog.i("WnsClient", "Set background => " + background);
						this.setExtraParam("idle.timespan", String.valueOf(background));
					}
				}
			} catch (Exception e) {
				WnsClientLog.w("WnsClient", "", e);
				stopServiceFor(Reason.ClientError);
			}
			if (this.service != null) {
				WnsClientLog.e("WnsClient", "onServiceConnected got a binder");
			}
			synchronized (bindLock) {
				bindLock.notifyAll();
			}

		}
	}

	private void stopServiceFor(Reason reason)
	{
		synchronized (this) {
			try {
				WnsClientLog.w("WnsClient", "Service STOP for " + reason);
				unbindAndStop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each step has its own try, so stopService still runs when unbindService throws, for example
	 * when nothing is bound. Clearing connecting lets the next bindService2 really bind.
	 */
	private void unbindAndStop()
	{
		WnsClientLog.w("WnsClient", "stopAndUnbindService now");
		connecting = false;
		try {
			Global.unbindService(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
			Global.stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		service = null;
	}


	/**
	 * Tears down at once, then on the timeout thread fails only the requests whose invoke had
	 * returned (done) with 528, waits 500 ms and rebinds while fewer than three disconnects have
	 * happened since the last send. Queued requests are left alone, because they block in
	 * getServiceBlocking until the new binder arrives.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		synchronized (this) {
			disconnectCount++;
			stopServiceFor(Reason.Disconnect);
			if (autoRestart) {
				timeoutMonitor.getHandler().postAtFrontOfQueue(new Runnable() {

					@Override
					public void run()
					{
						flushTimedOut(528);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						if (disconnectCount < 3)
							try {
								bindService2(Reason.Restart);
							} catch (Exception e) {
								WnsClientLog.e("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
							}
					}
				});
			}
		}
	}

	public boolean isConnected()
	{
		return service != null;
	}


	/**
	 * Blocks the calling thread, up to 100 rounds, until a binder exists. A round that started a
	 * bind waits up to 20 s on bindLock and charges 20 s against timeout. When timeout reaches
	 * zero below bindWaitMax, it unbinds, adds 20 s to waitTime and starts again. With the
	 * defaults 20 s and 120 s, the budgets run 20, 40, 60, 80, 100 and 120 s, about 420 s in all,
	 * before the data-clearing step is posted and the loop stops.
	 */
	public IWnsService getServiceBlocking() {
		if (service == null) {

			// 如果服务No Response（未响应），执行此逻辑
			int count = 0;
			// This reads bindWaitMin before the reload below, so a changed preference alters the
			// starting budget only from the next call.
			long waitTime = bindWaitMin;

			long start = System.currentTimeMillis();

			bindWaitMin = WnsPreferences.getLong("BindWaitTimeMin", (long) 20 * 1000);
			bindWaitMax = WnsPreferences.getLong("BindWaitTimeMax", (long) 120 * 1000);

			boolean alreadyBind = false;
			// time left before the current bind attempt is given up
			long timeout = waitTime;
			while (service == null && count++ < 100) {
				try {
					if (alreadyBind) {
						timeout -= 20 * 1000;

						if (timeout <= 0) {
							// The bindWaitMax < bindWaitMin case keeps restarting the bind and
							// never reaches the clearing step.
							if (waitTime < bindWaitMax || bindWaitMax < bindWaitMin) {
								WnsClientLog.w("WnsClient",
										"stop and unbind service ,wait time = " + waitTime);
								unbindAndStop();
								waitTime += 20 * 1000;
								timeout = waitTime;
							} else {
								// Android Build.VERSION_CODES.KITKAT的版本号为19
								WnsClientLog.w("WnsClient", "post delay to clean app user data");
								mainHandler.postDelayed(new Runnable() {

									@SuppressLint("NewApi")
									@Override
									public void run()
									{
										// On API 19 and up, clearApplicationUserData wipes the
										// app's data and kills the app; older releases only get an
										// alert asking the user to restart the device.
										if (Build.VERSION.SDK_INT >= 19) {// 自动清除数据
											WnsClientLog.w("WnsClient",
													"clean app user data to force stop app");
											ActivityManager am = (ActivityManager) Global.getApplicationContext()
													.getSystemService(Context.ACTIVITY_SERVICE);
											am.clearApplicationUserData();
										} else {

											WnsClientLog.w("WnsClient", "warn user to restart device");
											Global.getAlertHelper().showAlert("提示",
													"异常情况导致应用无法正常启动，请尝试重启手机解决问题");
										}

									}
								}, 10 * 1000);
								break;
							}
						}
					}

					// While connecting stays set, this returns true without rebinding, so later
					// rounds simply wait out the remaining budget.
					alreadyBind = bindService2(Reason.Restart);

					if (alreadyBind) {
						synchronized (bindLock) {
							try {
								bindLock.wait(20000);
							} catch (InterruptedException e) {
							}
						}
					} else {
						// A round whose bind failed waits 1 s and does not count against timeout.
						SystemClock.sleep(1000);
					}
				} catch (Exception e) {
					WnsClientLog.e("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
					SystemClock.sleep(5000);
				}
			}

			// bind时间
			long end = System.currentTimeMillis();

			// Falls back to 10000 unless the service returns stats, in which case it keeps the
			// last key the iterator yields.
			long time = 10000;// 给个默认值10s
			Map<Long, String> stats = getServiceStats();
			if (stats != null) {
				Iterator<Map.Entry<Long, String>> iter = stats.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Long, String> entry = iter.next();
					time = entry.getKey();
				}
			}

			Statistic b = AccessCollector.getInstance().newStatistic();
			b.setValue(9, time);
			b.setValue(10, "wns.bind.fail");
			b.setValue(12, end - start);

			// This is reported whenever the service was null on entry: 0 if a binder arrived, 603
			// if the app was known to be in the foreground, otherwise 602, including when
			// background was never set.
			int errCode = 0;
			if (this.service == null) {
				if (background != null && background == false) {
					errCode = 603;
				} else {
					errCode = 602;
				}
			}
			b.setValue(11, errCode);
			AccessCollector.getInstance().collect(b);
			WnsClientLog.i("WnsClient", "wns.bind.fail report to mm , errCode = " + errCode);

		}

		return service;
	}

	protected void runOnInvoker(Runnable r)
	{
		invoker.getHandler().post(r);
	}


	/**
	 * Timeouts of 0 or 1 are not scheduled. Otherwise the request itself is the Runnable and the
	 * token, so removeCallbacks(r, r) cancels exactly its timer.
	 */
	private void addPendingTask(PendingRequest r)
	{
		if (r.getTimeout() > 1) {
			timeoutMonitor.getHandler().postAtTime(r, r, SystemClock.uptimeMillis() + r.getTimeout());
		}
		synchronized (pendingTasks) {
			pendingTasks.add(r);
		}
	}

	private void removePendingTask(PendingRequest r)
	{
		synchronized (pendingTasks) {
			timeoutMonitor.getHandler().removeCallbacks(r, r);
			pendingTasks.remove(r);
		}
	}

	/**
	 * The set is copied and cleared under the lock and the callbacks run outside it, so each
	 * request's own removePendingTask finds nothing left to remove.
	 */
	public void flushAll(int errCode)
	{
		HashSet<PendingRequest> reqs = null;
		synchronized (pendingTasks) {
			reqs = new HashSet<WnsServiceHost.PendingRequest>(pendingTasks);
			pendingTasks.clear();
		}
		if (reqs != null) {
			for (PendingRequest r : reqs) {
				timeoutMonitor.getHandler().removeCallbacks(r, r);
				r.errorCode = errCode;
				r.run();
			}
		}
	}

	/**
	 * Picks only requests whose invoke call has returned and that still wait for a reply; after
	 * the binder is lost, those replies can no longer come.
	 */
	private void flushTimedOut(int errCode)
	{
		HashSet<PendingRequest> reqs = null;
		synchronized (pendingTasks) {
			reqs = new HashSet<WnsServiceHost.PendingRequest>();
			Iterator<PendingRequest> it = pendingTasks.iterator();

			while (it.hasNext()) {
				PendingRequest r = it.next();
				if (r.isDone()) {
					reqs.add(r);
					it.remove();
				}
			}
		}
		if (reqs != null) {
			for (PendingRequest r : reqs) {
				timeoutMonitor.getHandler().removeCallbacks(r, r);
				r.errorCode = errCode;
				r.run();
			}
		}
	}

	public void sendRequest(TransferArgs rspCb, RemoteCallback l)
	{
		PendingRequest r = new PendingRequest(12, rspCb, l);
		r.send();
	}

	protected int sendTrackedRequest(SendArgs req, SendCallback l)
	{
		// The wait is the request's own timeout plus 90 s. The id is registered after send(),
		// which only queues the remote call on the invoker thread.
		PendingRequest r = new PendingRequest(5, req, l, req.getTimeout() + 90 * 1000);
		r.send();
		int reqId = r.id;
		pendingRequestsById.put(reqId, r);
		return reqId;
	}

	protected void removeRequest(int reqId)
	{
		pendingRequestsById.remove(Integer.valueOf(reqId));
	}

	public void sendAsyncRequest(AsyncArgs req, AsyncCallback l)
	{
		PendingRequest r = new PendingRequest(8, req, l);
		r.send();
	}

	/**
	 * Every outstanding request is failed with 583 first; the logout gets 20 s when the server is
	 * told and 15 s otherwise.
	 */
	public void sendLogout(LogoutArgs logReq, LogoutCallback rspCb)
	{
		WnsClientLog.w("WnsClient", "Clear All Pendin' Request For LOGOUT");
		flushAll(583);
		long timeout = logReq.isTellServer() ? 20000 : 15000;
		PendingRequest r = new PendingRequest(6, logReq, rspCb, timeout);
		r.send();
	}

	/**
	 * On a dead binder it tears the binding down and runs the call again, which then blocks in
	 * getServiceBlocking for a new binder. Other remote errors are only logged.
	 */
	protected abstract class RemoteCall implements Runnable
	{

		@Override
		public void run()
		{
			try {
				doRemoteCall();
			} catch (DeadObjectException e) {
				stopServiceFor(Reason.RemoteDead);
				run();
			} catch (RemoteException e) {
				WnsClientLog.e("WnsClient", "Remote Code Exception : ", e);
			}
		}

		public abstract void doRemoteCall() throws RemoteException;

	}

	/**
	 * Acts as the binder callback for the service's replies and as the Runnable that the timeout
	 * thread fires. Both paths synchronize on the request, and cancelling removes it from
	 * pendingTasks and pendingRequestsById and drops the callback, so nothing reaches the callback
	 * after it ends.
	 */
	protected class PendingRequest extends IWnsCallback.Stub implements Runnable
	{
		private int type;

		private RemoteData request;

		private RemoteCallback callback;

		private long timeout = 150 * 1000;

		protected volatile boolean cancelled = false;

		protected volatile boolean done = false;

		/**
		 * This is the code onError receives when the timeout fires; the flush methods overwrite it
		 * first.
		 */
		public int errorCode = 528;

		int id = requestIdGen.incrementAndGet();

		public PendingRequest(int type, RemoteData req, RemoteCallback l, long timeout)
		{
			this.setType(type);
			this.setRequest(req);
			this.setCallback(l);
			this.setTimeout(timeout);
			this.setCancelled(false);
			if (req != null) {
				req.setRequestId(id);
			}
		}

		public PendingRequest(int type, RemoteData req, RemoteCallback l)
		{
			this(type, req, l, 150 * 1000);
		}

		/**
		 * Resetting disconnectCount lets automatic restarts resume after repeated disconnects.
		 * Requests without a callback are never tracked or timed.
		 */
		public void send()
		{
			disconnectCount = 0;

			if (getCallback() != null) {

				addPendingTask(PendingRequest.this);
			}
			runOnInvoker(new RemoteCall() {

				@Override
				public void doRemoteCall() throws RemoteException
				{
					if (!isCancelled()) {
						IWnsService service = getServiceBlocking();
						if (service != null) {
							// Done brackets the invoke, so flushTimedOut fails only requests the
							// service has already accepted.
							setDone(false);
							service.invoke(type, getRequest().toBundle(), PendingRequest.this);
							setDone(true);
						} else {
							// With no binder after the blocking wait, the request fails at once
							// with its current errorCode.
							timeoutMonitor.getHandler().removeCallbacks(this, this);
							PendingRequest.this.run();
						}
					}
				}
			});
		}


		@Override
		public void onResult(Bundle result)
		{
			try {
				synchronized (this) {
					RemoteCallback l = getCallback();
					if (l != null && !isCancelled()) {
						// The callback's return value decides the outcome: true ends the request,
						// false keeps it open for further results and for its timeout.
						setCancelled(l.onResponse(request, result));
					}
				}
			} catch (Exception e) {
				WnsClientLog.e("Binder", "Remote Exception Protection : ", e);
			}
		}

		@Override
		public void run()
		{
			synchronized (this) {
				RemoteCallback l = getCallback();
				// Setting cancelled before onError makes a second timeout or flush a no-op.
				if (l != null && !isCancelled()) {
					setCancelled(true);
					l.onError(request, errorCode);
				}
			}
		}

		public final RemoteData getRequest() {
			return request;
		}

		public final void setRequest(RemoteData request) {
			this.request = request;
		}

		public final RemoteCallback getCallback() {
			return callback;
		}

		public final void setCallback(RemoteCallback callback) {
			this.callback = callback;
		}

		public final void setType(int type) {
			this.type = type;
		}

		public void setTimeout(long timeout) {
			this.timeout = timeout;
		}

		public long getTimeout() {
			return timeout;
		}

		public boolean isCancelled()
		{
			synchronized (this) {
				return cancelled;
			}
		}

		/**
		 * Only a real change does anything. Cancelling also cancels the pending timer and
		 * deregisters the id, and afterwards the callback is null.
		 */
		public void setCancelled(boolean cancelled) {
			if (this.cancelled != cancelled) {
				synchronized (this) {
					this.cancelled = cancelled;
				}
				if (cancelled) {
					removePendingTask(this);
					removeRequest(id);
				}
				if (cancelled) {
					setCallback(null);
				}
			}
		}

		public boolean isDone() {
			return done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	/**
	 * Toast duration 0 equals LENGTH_SHORT; the toast is shown only for a non-empty debug IP.
	 */
	private void showTestEnvToast() {
		// 服务器是测试服务器的时候，提示正在使用测试环境
		if (!TextUtils.isEmpty(debugIp)) {
			Toast dialogToast = Toast.makeText(Global.getContext(), "正在使用测试环境",
					Toast.LENGTH_SHORT);
			dialogToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 10);// 设置Toast显示位置
			dialogToast.setDuration(0);
			dialogToast.show();
		}
	}

	/**
	 * The remote call runs later on the invoker thread and may block for a binder, so the logged
	 * cost covers only the posting.
	 */
	public void setExtraParam(final String key, final String value)
	{
		long start = System.currentTimeMillis();
		runOnInvoker(new RemoteCall() {

			@Override
			public void doRemoteCall() throws RemoteException
			{
				IWnsService service = getServiceBlocking();
				if (service != null) {
					service.setExtra(key, value);
				}
			}
		});
		TimeTrace.log("setExtraParams cost=" + (System.currentTimeMillis() - start));
	}

	/**
	 * The IP reaches the service only in onServiceConnected, so it takes effect on the next
	 * connection.
	 */
	public void setDebugServer(String debugIp)
	{
		this.debugIp = debugIp;
		showTestEnvToast();
	}

	private void checkInitialized() {
		if (!initialized) {
			throw new IllegalStateException(
					"call WnsService.initWnsWithAppInfo(...) "
							+ "to initialize wns first");
		}
	}

	/**
	 * Counts visible activities. For example, with one activity, hiding it during rotation takes
	 * the count 1→0 and showing it again takes it 0→1, and neither step dispatches because
	 * isChangingConfigs is true. A real hide or show of that activity switches between background
	 * and foreground.
	 */
	protected void onAppVisibilityChanged(boolean visible,
			boolean isChangingConfigs) {
		if (visible) {
			// 界面可见
			boolean wasBackground = activityCount == 0;
			activityCount++;
			if (wasBackground && !isChangingConfigs) {
				// 后台到前台的切换，且不是因为横竖屏切换引起的。
				// 前台运行
				dispatchEnterForeground();
			}
		} else {
			// background
			activityCount--;
			if (activityCount == 0 && !isChangingConfigs) {
				// 后台运行
				dispatchEnterBackground();
			}
		}
	}

	private void dispatchEnterForeground() {
		WnsClientLog.w("WnsClient", "dispatchApplicationEnterForeground");
		setBackground(false);


		AppStateNotifier.onEnterForeground();
	}

	private void dispatchEnterBackground() {
		WnsClientLog.w("WnsClient", "dispatchApplicationEnterBackground");

		setBackground(true);
		AppStateNotifier.onEnterBackground();

	}

	/**
	 * The flag travels as the string "true" or "false" under idle.timespan.
	 */
	protected void setBackground(boolean background) {
		this.background = background;
		this.setExtraParam("idle.timespan", String.valueOf(background));
	}

	protected boolean isChangingConfigs(Activity activity) {
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		boolean isChangingConfigurations = false;
		if (sdkVersion >= 11) {

			isChangingConfigurations = activity.isChangingConfigurations();
		} else {
			isChangingConfigurations = activity.getChangingConfigurations() != 0;
		}
		return isChangingConfigurations;
	}

	/**
	 * Messages not consumed by handleAppMessage are republished; setChanged is required, or
	 * Observable would skip notifying. Returning false lets the Handler's own handling run as
	 * well.
	 */
	private Handler.Callback notifierCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!handleAppMessage(msg)) {
				setChanged();
				notifyObservers(msg);
			}
			return false;
		}
	};

	private Handler.Callback invokerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	};

	private Handler.Callback timeoutCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	};

	WnsObserver observer = new WnsObserver() {

		@Override
		public void onWnsReady() {
		}

		@Override
		public void onServerStateUpdate(int state, long time) {
		}

		@Override
		public void onWnsStateChanged(int state) {
		}

		@Override
		public void onAuthExpired(long uin) {
		}

		@Override
		public void onUserCountChanged(int tcpUserCount, int udpUserCount) {
		}

		@Override
		public void onLoginError(long uin, int errCode) {
		}

		@Override
		public void onLoginFailed(long uin, int errCode, String errDescription) {
		}

		@Override
		public void onOtherEvent(Message msg) {

		}

		@Override
		public void onSessionChanged(int sessionChangeReason, String exDesc) {

		}

		@Override
		public void onProcessChanged(int processInfoSize, String prevProcessName,
				String currProcessName) {
		}

		// Persists the bind wait bounds so the next getServiceBlocking call picks them up, with
		// the same 20 s and 120 s defaults.
		@Override
		public void onConfigUpdate(Map<String, Map<String, Object>> map) {
			config.update(map);
			WnsPreferences.putLong("BindWaitTimeMin", config.getLong("BindWaitTimeMin", (long) 20 * 1000));
			WnsPreferences.putLong("BindWaitTimeMax", config.getLong("BindWaitTimeMax", (long) 120 * 1000));
			WnsPreferences.commit();
		}

		@Override
		public void onWsKeyExpired(String wskey, int keyExpiredAdviceTime) {
		}
	};


	public static enum ServiceStartResult
	{
		Success, SystemError, NativeDownloadFailed, NativeUnzipFailed, NativeLoadFailed
	}



	public static interface StartCallback
	{
		public void onStartResult(ServiceStartResult result);
	}

	/**
	 * Returns null when no binder is held, when the remote call fails, or when the result is not
	 * usable as this map type.
	 */
	public Map<Long, String> getServiceStats() {
		Map<Long, String> map = null;
		if (isConnected())
			try {
				map = service.getStats();
			} catch (RemoteException e) {
				// Ignore me
			} catch (ClassCastException e) {
				WnsClientLog.e("WnsClient", "Cannot use the Map", e);
			}
		return map;
	}

}
