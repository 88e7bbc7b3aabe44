/*
 * Keeps one user's WNS business session: it obtains and refreshes the B2 ticket, sends heartbeats,
 * forwards transfer requests, binds or unbinds a uid and registers for push. Every path that needs
 * a ticket runs on the single bizInvoker thread, either as a posted Runnable or as a Handler
 * message. Those paths call ensureB2Login, which blocks that thread until the ticket callback ends
 * or 90 seconds pass. The servant's state is saved through service.persist() as the ';'-joined
 * string from toString, and recover/restore turn that string back into a servant. The bind and
 * push uids live in UidHolder's static fields, so all servants share them.
 */
package com.tencent.wns.service.biz;

import PUSHAPI.STMsg;

import CYTARO.QmfDownstream;

import LANRITIX.WnsCmdPushRegisterRsp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.InvokerThread;
import com.tencent.wns.client.data.PushMessage;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.B2LoginRequest;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.WnsCloudCmdRequest;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.PushDispatcher;
import com.tencent.wns.service.ServantManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.ticket.B2TicketManager;
import com.tencent.wns.util.JceUtil;

import java.util.List;

public class AbstractBizServant {

	/**
	 * Static and shared by every servant, so only the very first startLogin in the process sends
	 * login type 1.
	 */
	public static volatile boolean sReconnecting = false;

	private enum PushRegState {
		NotDone, Doing, Success, Failed
	}

	protected String logTag = "Biz.X";

	/**
	 * Whether pushed messages may be dispatched; sendMessages refuses when false, and a successful
	 * push register sets it to the provideGuid flag.
	 */
	protected volatile boolean available = false;

	protected volatile boolean autoLogin = false;

	protected ServantManager service;

	/**
	 * Set by onB2LoginEnd so that ensureB2Login can skip its wait when the ticket callback fired
	 * before the wait began.
	 */
	protected volatile boolean b2LoginDone = false;

	protected final Object b2LoginLock = new Object();

	/**
	 * Guards sendWnsCloudCmd so that only one bind or unbind is in flight; every exit path clears
	 * it.
	 */
	private volatile boolean bindInProgress;

	/**
	 * Starts a minute in the past so that the first requestB2Ticket never sleeps: now - (-60000)
	 * is at least 60000.
	 */
	private volatile long lastB2LoginFailTime = -60 * 1000;

	/**
	 * Same one-in-flight guard as bindInProgress, for push registration.
	 */
	private volatile boolean pushRegistering;

	protected long userId = 0;

	protected volatile PushRegState pushRegState = PushRegState.NotDone;

	@SuppressWarnings("unused")
	private AbstractBizServant(ServantManager service, long userId, boolean available, boolean autoLogin) {
		setService(service);
		setUserId(userId);
		this.available = available;
		this.autoLogin = autoLogin;
		init();
	}

	public AbstractBizServant(ServantManager service, long userId, boolean available) {
		this(service, userId, available, false);
	}

	/**
	 * Rebuilds a servant from persisted fields; autoLogin is true only when restore parsed a
	 * positive user id, but the login is queued either way.
	 */
	public AbstractBizServant(ServantManager service, String[] args) {
		setService(service);
		autoLogin = restore(args);
		init();
	}

	private void init() {
		triggerLogin();
	}

	protected volatile boolean closed = false;

	public boolean isLoginBlocked() {
		return false;
	}

	/**
	 * Does nothing beyond the closed check.
	 */
	public void onStateChange(int state, byte cookieType) {
		if (closed)
			return;
	}

	@SuppressWarnings("ConstantConditions")
	public void logout(boolean tellServer) {
		Const.BusinessType bs = WnsGlobal.getClient().getBusinessType();
		WnsLog.i(this.logTag, "Logout of " + getUserId() + ", tellServer = " + tellServer + ", businessType=" + bs);

		if (bs == null)
			throw new RuntimeException("must set businessType");

		switch (bs) {
			case IM: {
				SessionManager.getInstance().logout(getUserId(), tellServer, true);
			}
			break;

			case SIMPLE: {
				SessionManager.getInstance().logout(getUserId(), tellServer, true);
			}
			break;

			default: {
				WnsLog.e(this.logTag, "unknown business type");
			}
			break;
		}
	}

	public boolean startLogin() {

		// The old value is read before the flag is set, so this call still sees false if it is the
		// first.
		Boolean reconnecting = sReconnecting;
		synchronized (AbstractBizServant.class) {
			sReconnecting = true;
		}
		// type 2 once a login has been started before, type 1 for the first one
		byte loginType = (byte) (reconnecting ? 2 : 1);
		return loginWithType(loginType);
	}

	public boolean loginWithType(byte loginType) {
		if (closed) {
			return false;
		}

		// Heartbeat results come back on the invoker's handler, with this servant passed along.
		return HeartbeatManager.getInstance().sendHeartbeat(loginType, bizInvoker.getHandler(), this);
	}

	public void heartbeatUpdate() {
		WnsLog.i(this.logTag, "heartbeat to update login state");
		loginWithType((byte) 7);
	}

	public void heartbeatForeground() {
		WnsLog.i(this.logTag, "heartbeat to notify entering foreground");
		loginWithType((byte) 5);
	}

	public void heartbeatBackground() {
		WnsLog.i(this.logTag, "heartbeat to notify entering background");
		loginWithType((byte) 6);
	}

	/**
	 * Wakes any ensureB2Login waiting on b2LoginLock; it is called from both the success and the
	 * error callback, so a failed login also ends the wait, and the caller then checks the ticket
	 * again.
	 */
	public boolean onB2LoginEnd(int retCode) {
		if (closed) {
			return true;
		}

		WnsLog.i(this.logTag, "END B2Login of " + getUserId() + ", ret = " + retCode);

		b2LoginDone = true;
		synchronized (b2LoginLock) {
			b2LoginLock.notifyAll();
		}

		return true;
	}

	public void triggerLogin() {
		// handled on the invoker thread as a B2 login
		this.bizInvoker.getHandler().sendEmptyMessage(0);
	}

	/**
	 * Must run on bizInvoker. With a valid ticket it returns at once; otherwise it requests one
	 * and blocks up to 90 s for onB2LoginEnd, then reports whether a valid ticket now exists.
	 */
	public boolean ensureB2Login() {
		if (closed) {
			return false;
		}

		checkBizThread();

		if (!B2TicketManager.hasValidTicket(String.valueOf(getUserId()), getUserId())) {
			WnsLog.w(logTag, "BEGIN B2Login for <" + getUserId() + "> ...");
			b2LoginDone = false;
			requestB2Ticket(getUserId());

			if (!b2LoginDone) {
				synchronized (b2LoginLock) {
					try {
						b2LoginLock.wait(90000L);
					} catch (InterruptedException e) {

					}
				}
			} else {
				WnsLog.w(this.logTag, "B2Login Lock Detected, Callback got before Call");
			}
		}

		return B2TicketManager.hasValidTicket(String.valueOf(getUserId()), getUserId());
	}

	/**
	 * Sends a B2LoginRequest with the configured RequestTimeout, 60000 ms by default. Example of
	 * the back-off: a 2103 failure at t=1000 and a new call at t=21000 give 20000 < 60000, so the
	 * thread sleeps 60000 - 21000 + 1000 = 40000 ms, until t=61000.
	 */
	private void requestB2Ticket(long userId) {
		checkBizThread();

		// wait out the minute after the server refused the login
		if ((System.currentTimeMillis() - lastB2LoginFailTime) < 60000L) {
			try {
				Thread.sleep(60000L - System.currentTimeMillis() + lastB2LoginFailTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int timeout = (int) ConfigManager.getInstance().getDispatcher().getLong("RequestTimeout", 60000L);
		B2LoginRequest request = new B2LoginRequest(userId, null);
		request.setTimeout(timeout);

		request.setCallback(new RequestCallback() {
			@Override
			public void onSuccess(long transaction, int result, Object data, boolean isWesyncGuid) {
				try {
					// The transaction value is taken as the user id, and setUserId also renames
					// the log tag.
					long uid = transaction;
					setUserId(uid);
					B2TicketManager.saveTicket(uid, (B2Ticket) data, true);
					// The ticket is saved before onB2LoginEnd wakes the waiter, so the waiter's
					// hasValidTicket check sees it.
					AbstractBizServant.this.onB2LoginEnd(result);
					service.persist();
				} catch (Throwable t) {
					throw t;
				} finally {
				}
			}

			@Override
			public void onDataReceived(long transaction, boolean isWesyncGuid, byte[] buffer) {
			}

			@Override
			public void onError(long transaction, int result, String errInfo) {
				try {
					// Only result 2103 starts the one-minute back-off; other errors allow an
					// immediate retry.
					if (result == 2103) {
						lastB2LoginFailTime = System.currentTimeMillis();
						WnsLog.e(logTag, "set " + lastB2LoginFailTime);
					}
					onB2LoginEnd(result);
				} catch (Throwable t) {
					throw t;
				} finally {
				}
			}
		});

		SessionManager.getInstance().sendRequest(request);
	}

	/**
	 * Queued on bizInvoker so that ensureB2Login's blocking wait never runs on the caller's
	 * thread.
	 */
	public void transfer(final RemoteData.TransferArgs request, final RemoteCallback callback) {
		bizInvoker.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (closed)
					return;

				if (!isLoginBlocked()) {
					ensureB2Login();
				}
				// Without a ticket the caller gets wnsCode 520 and nothing is sent.
				if (!B2TicketManager.hasValidTicket(String.valueOf(getUserId()), getUserId())) {
					try {
						if (callback != null) {
							RemoteData.TransferResult response = new RemoteData.TransferResult();
							response.setWnsCode(520);
							response.setBizMsg("尚未建立安全通道");
							WnsLog.i(logTag, "END Transfer(V) => " + response);
							callback.onCallback(response.toBundle());
						}
					} catch (RemoteException e1) {
						WnsLog.w(logTag, "透传回调远端异常", e1);
					}
				} else {
					SessionManager.getInstance().transfer(getUserId(), request.getCommand(), request.getBusiData(), request.getTimeout(), request.isNeedCompress(), 1, request.getRetryFlag(), request.getRetryCount(), request.getRetryPkgId(), new RequestCallback() {
						@Override
						public void onSuccess(long transaction, int result, Object data, boolean isWesyncGuid) {
							try {
								if (callback != null) {
									QmfDownstream downstream = (QmfDownstream) data;

									// A success with no payload is reported through onError as
									// code 539.
									if (downstream == null) {
										onError(transaction, 539, "Success But No Data !?");
										return;
									}

									RemoteData.TransferResult response = new RemoteData.TransferResult();
									response.setWnsCode(downstream.WnsCode);
									response.setBizCode(downstream.BizCode);
									response.setBizBuffer(downstream.BusiBuff);
									response.setBizMsg(downstream.BizErrorMsg);

									// Both the TLV mode and the has-data flag follow isWesyncGuid.
									response.setTlvMode(isWesyncGuid);
									response.setHasData(isWesyncGuid);

									WnsLog.i(logTag, "END Transfer(S) => " + response + "wid:" + downstream.Uin + "seq:" + downstream.Seq + "uid:" + downstream.Uid);
									callback.onCallback(response.toBundle());
								}
							} catch (RemoteException e) {
								WnsLog.w(logTag, "透传回调远端异常", e);
							}
						}

						@Override
						public void onDataReceived(long transaction, boolean isWesyncGuid, byte[] buffer) {
							try {
								if (callback != null) {
									RemoteData.TransferResult response = new RemoteData.TransferResult();
									response.setWnsCode(0);
									response.setBizCode(0);
									response.setBizBuffer(buffer);
									response.setBizMsg((String) null);

									response.setTlvMode(isWesyncGuid);
									response.setHasData(true);

									WnsLog.i(logTag, "END Transfer(V) => " + response);
									callback.onCallback(response.toBundle());
								}
							} catch (RemoteException e) {
								WnsLog.w(logTag, "透传回调远端异常", e);
							}
						}

						@Override
						public void onError(long transaction, int result, String errInfo) {
							try {
								if (callback != null) {
									RemoteData.TransferResult response = new RemoteData.TransferResult();
									response.setWnsCode(result);
									response.setBizBuffer((byte[]) null);
									response.setBizCode(0);
									response.setBizMsg(errInfo);
									response.setTlvMode(false);
									response.setHasData(false);

									WnsLog.w(logTag, "END Transfer(F) => " + response);
									callback.onCallback(response.toBundle());
								}
							} catch (RemoteException e) {
								WnsLog.w(logTag, "透传回调远端异常", e);
							}
						}
					}, request.getPriority());
				}
			}
		});
	}

	/**
	 * Dispatches the bizInvoker messages: 0 starts a B2 login, 1 registers for push and 2 sends a
	 * wnscloud bind or unbind. Returning false lets the Handler also run its own handleMessage.
	 */
	protected Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// trigger login
					ensureB2Login();
				}
				break;
				case 1: {
					// post transfer
					AbstractBizServant.this.sendPushRegister(msg.getData(), (RemoteCallback) msg.obj);
				}
				break;
				case 2: {
					// send wnscloud command
					RemoteCallback callback = (RemoteCallback) msg.obj;
					String cmd = msg.getData().getString("cmd");
					String uid = msg.getData().getString("uid");
					AbstractBizServant.this.sendWnsCloudCmd(cmd, uid, callback);
				}
				break;
			}
			return false;
		}
	};

	/**
	 * The one thread that all ticket-dependent work runs on. Because ensureB2Login can block it
	 * for up to 90 s, queued messages and Runnables wait behind a pending login.
	 */
	protected InvokerThread bizInvoker = new InvokerThread("Wns.Account.Invoker", false, 0, messageCallback);

	/**
	 * Logs and throws IllegalStateException when called from any thread other than bizInvoker.
	 */
	private void checkBizThread() {
		if (Thread.currentThread() != bizInvoker.getThread()) {
			IllegalStateException e = new IllegalStateException("must run on bizInvoker thread");

			WnsLog.w(logTag, "", e);
			throw e;
		}
	}

	/**
	 * Only packs cmd and uid into message 2; the work and the callback happen later on bizInvoker.
	 */
	public void bindUid(String uid, boolean bindOrUnbind, final RemoteCallback callback) {
		String cmd = bindOrUnbind ? "wnscloud.bind" : "wnscloud.unbind";
		Bundle data = new Bundle();
		data.putString("cmd", cmd);
		data.putString("uid", uid);

		Message msg = bizInvoker.getHandler().obtainMessage(2, callback);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * A second call while one is in flight is answered with 605. A failed login is answered with
	 * 520, and the flag is cleared on every such return.
	 */
	private void sendWnsCloudCmd(String cmd, String uid, final RemoteCallback callback) {
		checkBizThread();

		if (bindInProgress) {
			ServantManager.notifyResult(new RemoteData.BindResult(), 605, 0, WnsError.getErrorMessage(605), callback);
			return;
		}
		bindInProgress = true;

		/** 确保已经点登过了 */
		if (!ensureB2Login()) {
			bindInProgress = false;
			ServantManager.notifyResult(new RemoteData.BindResult(), 520, 0, WnsError.getErrorMessage(520), callback);
			return;
		}

		int timeout = (int) ConfigManager.getInstance().getDispatcher().getLong("RequestTimeout", 60000L);
		final WnsCloudCmdRequest request = new WnsCloudCmdRequest(getUserId(), uid, cmd, timeout);
		request.setPriority((byte) 5);

		// The shared bindUid is changed and persisted before the request is sent, and is not
		// restored if the request fails.
		if ("wnscloud.bind".equals(cmd)) {
			UidHolder.bindUid = uid;
		} else if ("wnscloud.unbind".equals(cmd)) {
			UidHolder.bindUid = "";
		}
		service.persist();

		request.setCallback(new RequestCallback() {
			@Override
			public void onSuccess(long transaction, int result, Object data, boolean isWesyncGuid) {
				try {
					ServantManager.notifyResult(new RemoteData.BindResult(), result, 0, "", callback);
				} finally {
					bindInProgress = false;
				}
			}

			@Override
			public void onDataReceived(long transaction, boolean isWesyncGuid, byte[] buffer) {

			}

			@Override
			public void onError(long transaction, int result, String errInfo) {
				try {
					ServantManager.notifyResult(new RemoteData.BindResult(), result, 0, errInfo, callback);
				} finally {
					bindInProgress = false;
				}
			}
		});

		// If the session refuses the request, the callbacks never run, so the flag is cleared and
		// 605 is reported here.
		if (!SessionManager.getInstance().sendRequest(request)) {
			bindInProgress = false;
			ServantManager.notifyResult(new RemoteData.BindResult(), 605, 0, WnsError.getErrorMessage(605), callback);
		}
	}

	/**
	 * Sends the request's own bundle as message 1 with the callback as msg.obj; the local Bundle
	 * is not used.
	 */
	public void postTransfer(RemoteData.PushRegisterArgs request, final RemoteCallback callback) {
		Bundle data = new Bundle();

		Message msg = bizInvoker.getHandler().obtainMessage(1, callback);
		msg.setData(request.toBundle());
		msg.sendToTarget();
	}

	private void sendPushRegister(Bundle data, final RemoteCallback callback) {
		checkBizThread();
		RemoteData.PushRegisterArgs req = new RemoteData.PushRegisterArgs(data);
		final boolean provideGuid = req.isProvideGuid();

		if (pushRegistering) {
			ServantManager.notifyResult(new RemoteData.PushRegisterResult(), 605, 0, WnsError.getErrorMessage(605), callback);
			return;
		}
		pushRegistering = true;

		/** 确保已经点登过了 */
		if (!ensureB2Login()) {
			pushRegistering = false;
			ServantManager.notifyResult(new RemoteData.PushRegisterResult(), 520, 0, WnsError.getErrorMessage(520), callback);
			return;
		}

		int timeout = (int) ConfigManager.getInstance().getDispatcher().getLong("RequestTimeout", 60000L);
		// The shared bindUid is sent with the registration.
		final PushRegisterRequest request = new PushRegisterRequest(getUserId(), provideGuid, 0, null, (short) 0, UidHolder.bindUid, req.getPushFlag(), req.getPushData());
		request.setTimeout(timeout);
		request.setPriority((byte) 5);

		request.setCallback(new RequestCallback() {
			@Override
			public void onSuccess(long transaction, int result, Object data, boolean isWesyncGuid) {
				try {
					pushRegistering = false;

					if (data != null) {
						QmfDownstream downStream = (QmfDownstream) data;
						// The push uid is replaced only when a guid was asked for, the business
						// buffer is non-empty, BizCode is 0 and the decoded sUID is non-empty.
						if (provideGuid && downStream.BusiBuff != null && downStream.BusiBuff.length != 0) {
							if (downStream.BizCode == 0) {
								WnsCmdPushRegisterRsp rsp = null;
								rsp = JceUtil.decode(WnsCmdPushRegisterRsp.class, downStream.BusiBuff);
								if (rsp != null && !TextUtils.isEmpty(rsp.sUID)) {
									UidHolder.pushUid = rsp.sUID;
								} else {
									WnsLog.e(logTag, "decode push register rsp error.");
								}
							}
						}
					}

					pushRegState = PushRegState.Success;
					// The availability ends equal to provideGuid, so a registration without a guid
					// makes sendMessages refuse.
					setAvailable(provideGuid, 0);
					service.persist();

					ServantManager.notifyResult(new RemoteData.PushRegisterResult(), result, 0, "", callback);
				} finally {
				}
			}

			@Override
			public void onDataReceived(long transaction, boolean isWesyncGuid, byte[] buffer) {
			}

			@Override
			public void onError(long transaction, int result, String errInfo) {
				try {
					pushRegistering = false;
					ServantManager.notifyResult(new RemoteData.PushRegisterResult(), result, 0, errInfo, callback);
				} finally {
				}
			}
		});

		if (!SessionManager.getInstance().sendRequest(request)) {
			pushRegistering = false;
			ServantManager.notifyResult(new RemoteData.PushRegisterResult(), 605, 0, WnsError.getErrorMessage(605), callback);
		}
	}

	/**
	 * Returns false when closed, unavailable, or given a null or empty list; otherwise it copies
	 * each STMsg's Data and MsgTag into a pooled PushMessage and dispatches them all.
	 */
	public boolean sendMessages(List<STMsg> msgs) {
		if (closed)
			return false;

		if (!isAvailable())
			return false;

		int count = 0;
		if (msgs != null) {
			count = msgs.size();
		}
		if (count < 1)
			return false;
		PushMessage[] txMsgs = new PushMessage[count];
		for (int i = 0; i < count; i++) {
			txMsgs[i] = PushMessage.obtain();
			txMsgs[i].setData(msgs.get(i).Data);
			txMsgs[i].setTag(msgs.get(i).MsgTag);
		}

		PushDispatcher.dispatch(txMsgs);
		return true;
	}

	/**
	 * Writes the persisted form "userId;bindUid;available;pushUid;", for example
	 * "12345;u1;true;p9;", which restore reads back by position.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.valueOf(userId)).append(";");
		builder.append(UidHolder.bindUid == null ? "" : UidHolder.bindUid).append(";");
		builder.append(available).append(";");
		builder.append(UidHolder.pushUid).append(";");
		return builder.toString();
	}

	public static boolean isValid(String state) {
		return true;
	}

	/**
	 * For "12345;u1;true;p9;" split on ';', the trailing empty field is dropped, giving four args.
	 * args[3] is optional, and a short or non-numeric string ends in the catch and returns false.
	 */
	public boolean restore(String[] args) {
		try {
			setUserId(Long.valueOf(args[0]));
			UidHolder.bindUid = args[1];
			available = Boolean.valueOf(args[2]);
			if (args.length > 3) {
				UidHolder.pushUid = args[3];
			}
			return getUserId() > 0;
		} catch (Exception e) {
			WnsLog.w(logTag, "BizServant Recovery Failed", e);
		}

		return false;
	}

	/**
	 * Returns null only if splitting throws, for example on a null state; a bad field still yields
	 * a servant, with autoLogin false.
	 */
	public static AbstractBizServant recover(ServantManager service, String state) {
		try {
			String[] args = state.split(";");
			AbstractBizServant biz = new AbstractBizServant(service, args);
			return biz;

		} catch (Exception e) {
			WnsLog.w("AbstractBizServant", "BizServant Recovery Failed", e);
		}

		return null;
	}

	public static AbstractBizServant create(ServantManager service, long userId, boolean available) {
		return new AbstractBizServant(service, userId, available);
	}

	public void setService(ServantManager service) {
		this.service = service;
	}

	public boolean isAvailable() {
		return available;
	}

	/**
	 * endState is ignored, and the update is done under the instance monitor.
	 */
	public void setAvailable(boolean available, int endState) {
		synchronized (this) {
			if (available != this.available) {
				this.available = available;
			}
		}
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Keeps logTag in step with the user id, so logs after a B2 success or a restore carry the new
	 * id.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		this.logTag = "Biz." + getUserId();
	}
}
