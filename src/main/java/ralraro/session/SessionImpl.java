/*
 * Runs one client session over a pluggable network connection, either stream-based or HTTP,
 * selected by the profile's protocol. connect stores the profile, creates and starts the
 * connection, then posts message 1; the connection calls back onMsgProc, which resolves the host
 * and opens the socket. onConnectionChanged then sends a handshake through handleRequest. Each
 * request is added to requestQueue, posted as message 2, and encoded and written in onMsgProc.
 * Received bytes go to recvBuffer, and send, timeout and failure callbacks update the queue and
 * the state field (idle, connecting, connected). Results reach Dispatcher, diagnostics and
 * reports.
 */
package ralraro.session;

import com.tencent.base.AppInfo;
import com.tencent.wns.network.ConnectionCallback;
import com.tencent.wns.network.DomainResolver;
import com.tencent.wns.network.GuardedConnection;
import com.tencent.wns.network.HttpConnection;
import com.tencent.wns.network.NetworkConnection;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;

import ralraro.config.ConfigManager;
import ralraro.config.DomainList;
import ralraro.config.NetType;
import ralraro.net.CellInfo;
import ralraro.net.Carrier;
import ralraro.net.NetUtil;
import ralraro.report.ReportBuilder;
import ralraro.report.ReportManager;
import ralraro.log.AppLogger;
import ralraro.log.NetworkDiagnostics;
import ralraro.proto.HandShakeRequest;
import ralraro.proto.QueueListener;
import ralraro.proto.Request;
import ralraro.proto.RequestQueue;

import java.util.regex.PatternSyntaxException;

/**
 * The connection drives this object through the ConnectionCallback methods: onStart, onMsgProc,
 * onConnectionChanged, onDataReceived, the send callbacks, onStatusChanged and onDisconnected.
 */
public class SessionImpl implements Session,ConnectionCallback {

	/**
	 * Created in connect by protocol (1 gives GuardedConnection, 2 gives HttpConnection) and set
	 * to null by close or closeWithReason; while it is null, postMessage rejects every message.
	 */
	NetworkConnection connection = null;

	ServerProfile serverProfile = null;
	ServerProfile nextProfile = null;

	private boolean connected;
	/**
	 * Stamped by handleRequest; lastRecvTime is stamped by onDataReceived, and getLastActivity
	 * returns the later of the two.
	 */
	private long lastRequestTime;
	private long lastRecvTime;
	
	/**
	 * Passed into every handshake request; connect overwrites it from its argument and forces it
	 * to false for net types 7 and 8.
	 */
	private boolean autoRetry = true;

	RequestQueue requestQueue = null;
	private RecvBuffer recvBuffer = null;
	/**
	 * Taken from connect and copied into handshakes and every report built here.
	 */
	private long sequenceId = 0;
	/**
	 * Counts read timeouts since the last connect or forced reconnect; checkReadTimeout compares
	 * it with the configured threshold and resets it to 0 when that threshold is reached.
	 */
	int readTimeoutCount = 0;
	/**
	 * Stamped just before connection.connect in message 1; getElapsed and reportConnectResult
	 * measure from it.
	 */
	private long connectStartTime = 0;
	private int state = 0;
	// state code
	private static final int STATE_IDLE = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	/**
	 * Taken from SessionUtils.nextSessionNo once per instance; it prefixes every log line and is
	 * stamped onto each request in handleRequest.
	 */
	int sessionNo = 0;

	private long connectEndTime = 0;

	/**
	 * Time spent in message 1 before the connect start stamp, mostly domain resolution: with t0 =
	 * 1000 and the stamp at 1040, this is 40.
	 */
	private long connectCost = 0;	//timecost before conenct
	boolean flagged = false;

	public SessionImpl() {
		connection = null;

		serverProfile = null;

		this.readTimeoutCount = 0;
		this.sessionNo = SessionUtils.nextSessionNo();

		// recvHandler should be created before recvBuffer
		this.requestQueue = new RequestQueue(queueListener);
		// The receive buffer is sized 64 * 1024 = 65536; received bytes are handed to recvHandler
		// through it.
		this.recvBuffer = new RecvBuffer(recvHandler, 64 * 1024);

		this.state = STATE_IDLE;
	}

	/**
	 * Returns false only when the profile is null or has protocol 0; otherwise it returns true
	 * even when starting the connection failed, because that failure is reported separately
	 * through Dispatcher.
	 */
	public boolean connect(long sequenceID, ServerProfile serverProfile, boolean autoRetry) {
		if (serverProfile == null || serverProfile.getProtocol() == 0) {
    		return false;
    	}
		
		this.sequenceId = sequenceID;
		this.autoRetry = autoRetry;
		// A new connect attempt starts with a clean timeout count, so timeouts from an earlier
		// connection cannot trigger an immediate forced reconnect.
		readTimeoutCount = 0;
		// A profile already set with the same protocol reuses the existing connection; a protocol
		// change stops the old connection and builds a new one, as does a connection already closed.
		if (this.serverProfile != null) {
	        if (connection == null || this.serverProfile.getProtocol() != serverProfile.getProtocol()) {
    	        if (connection != null) {
					connection.stop();
				}
				if (serverProfile.getProtocol() == 1/*TYPE_TCP*/)
				{
					connection = new GuardedConnection(this);
				}
				else if (serverProfile.getProtocol() == 2/*TYPE_HTTP*/)
				{
					connection = new HttpConnection(this);
				}
				// The profile is stored before start so that onStart, which names the thread by
				// protocol, can read the new protocol.
				this.serverProfile = serverProfile;
				try {
					connection.start();
				} catch (Throwable e) {
					AppLogger.warn("Session", "connection start failed", e);
				}	        	
	        }			
			
		} else {
			// First connect on this session: a start that returns false or throws raises session
			// error 562, but the method still posts message 1 below.
			if (serverProfile.getProtocol() == 1/*TYPE_TCP*/)
			{
				connection = new GuardedConnection(this);
			}
			else if (serverProfile.getProtocol() == 2/*TYPE_HTTP*/)
			{
				connection = new HttpConnection(this);
			}
			this.serverProfile = serverProfile;
			boolean rtn = false;
			try {
				rtn = connection.start();
			} catch (Throwable e) {
				AppLogger.warn("Session", "connection start failed", e);				
			}
			if (!rtn) {
				Dispatcher.getInstance().onSessionError(this, 562);
			}
		}
		// Repeated here so that the path that reuses the same-protocol connection also switches to
		// the new profile.
		this.serverProfile = serverProfile;
		// Net types 7 and 8 disable auto-retry whatever the caller passed; the handshake built
		// later reads this field.
		if(this.serverProfile.getNetType() == 7 ||
				this.serverProfile.getNetType() == 8 ){
			this.autoRetry = false;
		}
		
		// Connecting is set before message 1 is posted, so isSendFinished and isWriteFinished
		// report false until the connection succeeds or fails.
		this.state = SessionImpl.STATE_CONNECTING;
		postMessage(1, null, 0);
		return true;
	}

	/**
	 * Fails every queued request with 515 but keeps the connection, unlike close.
	 */
	public void forceAllTimeout() {
		if (requestQueue != null) {
			requestQueue.stopTimer();
			requestQueue.failAll(515, "forceAllTImeout");
		}
	}

	/**
	 * Once connection is null, handleRequest can no longer post, so it fails new requests at once
	 * with 520.
	 */
	public void close() {
		if (requestQueue != null) {
			requestQueue.stopTimer();
			requestQueue.failAll(515, "close session");
		}

		if (connection != null) {
			connection.stop();
			connection = null;
		}
	}

	/**
	 * Same as close, but pending requests fail with the caller's code instead of 515.
	 */
	public void closeWithReason(int reasonCode) {
		if (requestQueue != null) {
			requestQueue.stopTimer();
			requestQueue.failAll(reasonCode, "close session");
		}

		if (connection != null) {
			connection.stop();
			connection = null;
		}
	}

	/**
	 * Asynchronous: it only posts message 4, and onMsgProc later disconnects; the connection
	 * object is kept for reuse.
	 */
	public void disconnect() {
		postMessage(4, null, 0);
    }

	public ServerProfile getServerProfile() {
		return this.serverProfile;
	}

	public ServerProfile getNextProfile() {
		return this.nextProfile;
	}

	/**
	 * An idle queue counts as alive without any work. Otherwise message 3 schedules a timeout scan
	 * in onMsgProc, and the result tells whether that message was accepted.
	 */
	public boolean checkAlive() {
		if(requestQueue.isIdle()) {
			return true;
		}else{
			return postMessage(3, null, 0);
		}
	}

	/**
	 * Called from onConnectionChanged once the socket is up. Network type is Unknown by default,
	 * the access point's code on mobile, or WIFI on Wi-Fi. The timeout comes from the
	 * HandshakeTimeout config entry, cast to int.
	 */
	private boolean sendHandShake() {

		AppLogger.debug("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "sendHandShake");

		int timeout = (int) ConfigManager.getInstance().getServerList().getLong("HandshakeTimeout");
		byte netType = NetType.Unknown.getCode();
		if (NetUtil.isMobile()) {
			netType = NetType.codeOf(NetUtil.getNetworkState().getAccessPoint().getName());
		} else if (NetUtil.isWifi()) {
			netType = NetType.WIFI.getCode();
		}

		HandShakeRequest hsRequest = new HandShakeRequest(sequenceId, autoRetry,
				new HandShakeCallback(this), (byte) serverProfile.getNetType(),
				netType, (byte) 0);
		
		hsRequest.setTimeout(timeout);
		hsRequest.setCloudNetType((byte) 1);
		if (requestQueue != null) {
			// The session id is cleared before the handshake is queued, so the handshake is
			// encoded without an id from an earlier session.
			requestQueue.setSessionId(0L);
		}
		NetworkDiagnostics.getInstance().appendRequest("[会话][握手][" + this.serverProfile.getDescription() + "]");
		return this.handleRequest(hsRequest);
	}

	/**
	 * The request is added to the queue before message 2 is posted because onMsgProc skips any
	 * request it cannot find in the queue. A rejected post fails the request with 520. wakeUp runs
	 * whether or not the post succeeded.
	 */
	public boolean handleRequest(Request request) {
		if (request == null)
		{
			AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "handleRequest request == null");
			return false;
		}
		AppLogger.debug("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo))
					+ String.format("[S:%d] ", Integer.valueOf(request.getSeqNo()))
					+ String.format("[C:%s] ", request.getCommand()) + "handleRequest");
		this.lastRequestTime = System.currentTimeMillis();
		this.requestQueue.add(request);
		request.setSessionNo(this.sessionNo);
		boolean isOk = this.postMessage(2, request, 0);
		if (!isOk) {
			request.fail(520, "wns not ready");
		}
		if (connection != null) {
			connection.wakeUp();
		}
		return isOk;
	}

	public boolean isReady() {
		return this.requestQueue.isIdle();
	}

	public int getPendingCount() {
		return this.requestQueue.getPendingCount();
	}

	/**
	 * Connecting always counts as unfinished; when connected, sending is finished only when no
	 * request is pending; idle and unknown states count as finished.
	 */
	public boolean isSendFinished() {
		switch (this.state) {
		case STATE_IDLE:
			return true;
		case STATE_CONNECTING:
			return false;
		case STATE_CONNECTED:
			return this.requestQueue.getPendingCount() == 0;
		default:
			return true;
		}
	}

	/**
	 * Same state rules as isSendFinished, but in the connected state the queue decides;
	 * onSendTimeout uses this to notify Dispatcher.
	 */
	public boolean isWriteFinished ()
	{
		switch(this.state)
		{
		case STATE_IDLE:
			return true;
		case STATE_CONNECTING:
			return false;
		case STATE_CONNECTED:
			return this.requestQueue.isWriteFinished();
		default:
			return true;
		}
	}


	public boolean isSessionConnected() {
		switch (this.state) {
		case STATE_CONNECTED:
			return true;
		default:
			return false;
		}
	}

	public boolean isFlagged() {
		return this.flagged;
	}

	/**
	 * Only meaningful after onConnected or onConnectFailed has stamped connectEndTime.
	 */
	public long getElapsed() {
		return this.connectEndTime - this.connectStartTime;
	}

	public long getConnectCost() {
		return this.connectCost;
	}

	/**
	 * The only place the state becomes connected; conUseTime is logged and passed on to Dispatcher
	 * unchanged.
	 */
	public void onConnected(int conUseTime) {
		this.connectEndTime = System.currentTimeMillis();
		this.state = STATE_CONNECTED;
		NetworkDiagnostics.getInstance().appendRequest("[会话][成功][" + this.serverProfile.getDescription() + "] 重定向:" + conUseTime + " 耗时:" + getElapsed() + "ms");
		Dispatcher.getInstance().onSessionConnected(this, conUseTime);
	}

	/**
	 * Status 1 is used by message 1 and onConnectionChanged, and 2 or 3 by onSendFailed; the state
	 * drops back to idle before Dispatcher is told.
	 */
	public void onConnectFailed(int status) {
		this.connectEndTime = System.currentTimeMillis();
		this.state = STATE_IDLE;
		NetworkDiagnostics.getInstance().appendRequest("[会话][失败][" + this.serverProfile.getDescription() + "] 信息:" + SessionUtils.getStatusDesc(status) + ", 耗时:" + getElapsed() + "ms");
		Dispatcher.getInstance().onSessionFailed(this, status);
	}

	/**
	 * Returns false in three cases: no connection, a NullPointerException thrown while posting, or
	 * the connection refusing the message; the code logs a refusal as a full message queue.
	 */
	private boolean postMessage(int uMsgID, Object param1, int param2) {
		boolean isOk = false;
		if (connection == null)
		{
			AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "postMessage " + uMsgID
					+ " mConn == null!!!!");
		} else
		{
			try {
				isOk = connection.PostMessage(uMsgID, param1, param2, this);
			} catch(NullPointerException e) {
				return isOk;
			}

			if (!isOk)
			{
				AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "mMessage must be full!!!!uMsg = "
						+ uMsgID);
			}
		}
		return isOk;
	}

	/**
	 * Field initializers run before the constructor body, so queueListener and recvHandler already
	 * exist when the constructor passes them to the queue and the buffer.
	 */
	private QueueListener queueListener = new QueueListenerImpl(this);

	private ReceiveCallback recvHandler = new RecvHandler(this);

	/**
	 * Message ids posted by this class: 1 connects, 2 encodes and sends one request, 3 scans for
	 * timeouts, 4 disconnects.
	 */
	@Override
	public void onMsgProc(int umsg, Object param1, int param2) {
		switch (umsg) {
		case 4:
			if (connection != null)
			{
				connection.disconnect();
			}
			break;
		case 3:
			// checkTimeouts reports how many requests it timed out; their number is added to the
			// count before the threshold check.
			this.readTimeoutCount += requestQueue.checkTimeouts();
			checkReadTimeout();
			break;
		case 1:
			if (this.serverProfile == null) {
				AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "OnMsgProc mServerProfile == null!!!");
				onConnectFailed(1);
				break;
			}
			
			String targetIP = this.serverProfile.getServerIP();
			long t0 = System.currentTimeMillis();
			// Only the configured default or backup domain goes through the resolver; any other
			// server value is used directly as the address. A failed resolution ends the attempt
			// with status 1.
			if (DomainList.getDefaultDomain().equals(this.serverProfile.getServerIP()) ||
					DomainList.getBackupDomain().equals(this.serverProfile.getServerIP())) {
				targetIP = DomainResolver.getInstance().resolve(targetIP);
				NetworkDiagnostics.getInstance().appendRequest("[会话][开始][" + this.serverProfile.getDescription() + "] [域名解析:" + targetIP + "]");
				if (targetIP == null) {
					onConnectFailed(1);
					break;
				}
			} else {
				NetworkDiagnostics.getInstance().appendRequest("[会话][开始][" + this.serverProfile.getDescription() + "]");
			}
			
			AppLogger.info("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "connect " + this.serverProfile);
			this.connectStartTime = System.currentTimeMillis();
			connectCost = this.connectStartTime - t0;
			
			// Connect timeout comes from the ConnectTimeout config entry, cast to int, and is
			// passed along with proxy details from the profile.
			int timeout = (int)ConfigManager.getInstance().getServerList().getLong("ConnectTimeout");
			if(connection != null){
				connection.connect(targetIP, serverProfile.getServerPort(), serverProfile.getProxyIP(), serverProfile.getProxyPort(), timeout, 0);
			}
			break;
		case 2:
			Request request = (Request) param1;
			// Requests that already left the queue between posting and processing, for example
			// because they failed or timed out, are skipped without sending.
			if (request == null || null == this.requestQueue.find(request)) {
				break;
			}
			// HTTP connections turn off keep-alive in the queue before each encode.
			if (serverProfile != null && serverProfile.getProtocol() == 2/*TYPE_HTTP*/) {
				requestQueue.setKeepAlive(false);
			}
			byte[] encoded = this.requestQueue.encode(request);
			
			// Encoding failure gets one fallback only for a handshake: a fresh handshake is built
			// and encoded. Its bytes are then sent under the original request's sequence number
			// and send settings. Any other command fails with 526.
			if (encoded == null) {
				if("wnscloud.handshake".equals(request.getCommand())){ 
					// This timeout is the local declared under case 1; Java scopes it across the
					// whole switch, and it is assigned here before it is read.
					timeout = (int) ConfigManager.getInstance().getServerList().getLong("HandshakeTimeout");
					byte netType = NetType.Unknown.getCode();
					if (NetUtil.isMobile()) {
						netType = NetType.codeOf(NetUtil.getNetworkState()
								.getAccessPoint().getName());
					} else if (NetUtil.isWifi()) {
						netType = NetType.WIFI.getCode();
					}

					HandShakeRequest hsRequest = new HandShakeRequest(
							sequenceId,
							autoRetry,
							new HandShakeCallback(this),
							(byte) serverProfile.getNetType(), netType, (byte) 0);
					hsRequest.setTimeout(timeout);
					if (requestQueue != null) {
						requestQueue.setSessionId(0L);
					}
					
					encoded = this.requestQueue.encode(hsRequest);
					if (encoded == null) {
						request.fail(526, "wns package error");
						break;
					}
				}
				else{
					request.fail(526, "wns package error");
					break;
				}
			}
			// Endpoint, send time and connection type are stamped on the request before the write,
			// from the live connection.
			request.setServerIP(this.connection.getServerIP());
			request.setServerPort(this.connection.getServerPort());
			request.setSendTime(System.currentTimeMillis());
			request.setConnectionType(this.connection.getConnectionType());
			// The sequence number sent with the data is what the connection later reports to
			// onSendComplete and onSendTimeout.
			this.connection.SendData(encoded, request.getSeqNo(), request.getSendTimeout(), request.getSendFlag());
			break;
		default:
			AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "OnMsgProc unknow uMsgID = " + umsg);
			break;
		}
	}

	@Override
	public boolean onStart() {
		if (serverProfile != null && serverProfile.getProtocol() == 1)
			Thread.currentThread().setName("TcpSession");
		else if (serverProfile != null && serverProfile.getProtocol() == 2)
			Thread.currentThread().setName("HttpSession");
		
		return true;
	}

	@Override
	public boolean onConnectionChanged(boolean connected, int status) {
		if (connected)
		{
			reportConnectResult(status);
			sendHandShake();
		}else{
			reportConnectResult(status);
			onConnectFailed(1);
		}
		return true;
	}

	@Override
	public boolean onDisconnected() {
		AppLogger.info("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "OnDisconnect");
		this.recvBuffer.reset();
		if (requestQueue != null) {
			requestQueue.stopTimer();
			requestQueue.reset();
		}
		return true;
	}

	@Override
	public boolean onDataReceived(byte[] data) {
		boolean r = true;
		if (recvBuffer != null) {
			boolean isWake = false;
			int wk = -1;
			lastRecvTime = System.currentTimeMillis(); 

            try {
                isWake = !WnsGlobal.isForeground();
                if(isWake) {
                    long wakeLockOnRecvLife = ConfigManager.getInstance().getServerList().getLong("WakeLockOnRecvLife", 1000L);
                    wk = WakeLockManager.getInstance().acquireWakeLock(AppInfo.getContext(),
                            wakeLockOnRecvLife);
                }
            	recvBuffer.append(data);
            } catch(SessionException ex) {
            	AppLogger.warn("Session",
                        String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "OnRecv", ex);
            	// disconnect only posts message 4, so onSendFailed runs at once with the state as
            	// it still is.
            	disconnect();
            	onSendFailed(ex.errorCode);
            	r = false;
            } catch (Exception e) {
                AppLogger.warn("Session",
                        String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "OnRecv", e);
                r = false;
            } finally {
                WakeLockManager.getInstance().releaseWakeLock(wk);
            }
        }
		return r;
	}

	@Override
	public boolean onSendComplete(int seqNo) {
		return requestQueue.markSent(seqNo);
	}

	@Override
	public boolean onSendTimeout(int seqNo) {
		boolean rtn = requestQueue.markSendTimeout(seqNo);
		if (this.isWriteFinished())
		{
			Dispatcher.getInstance().onSessionWriteFinished();
		}
		return rtn;
	}

	@Override
	public boolean onSendFailed(int status) {
		AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "onError socketStatus " + status);
		switch (this.state) {
		case STATE_CONNECTING:
			this.requestQueue.stopTimer();
			if (status == 526) {
				onConnectFailed(3);
			} else {
				onConnectFailed(2);
			}
			break;
		case STATE_CONNECTED:
			this.state = STATE_IDLE;
			this.requestQueue.reset();
			Dispatcher.getInstance().onSessionError(this, status);
			break;
		default:
			AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "onError wrong state = " + state);
			break;
		}
		return true;
	}

	@Override
	public boolean onStatusChanged(int seqNo, int status) {
		AppLogger.debug("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "OnTimeOut seqNo = " + seqNo + ",reason = " + status);
		
		if (status == 514)
		{
			this.state = STATE_IDLE;			
			disconnect();
			Dispatcher.getInstance().onSessionError(this, 514);
		} else if ((status == 527) || 
					(status == 515)) 
		{
			requestQueue.timeoutRequest(seqNo);
			this.readTimeoutCount++;
			checkReadTimeout();
		} else if (status == 530) {
			requestQueue.dropRequest(seqNo);
		}
		
		return true;
	}

	/**
	 * With TimeoutRetryThreshold at 3, the third counted timeout disconnects, resets the queue,
	 * zeroes the count and raises session error 515.
	 */
	private void checkReadTimeout() {
		if (this.readTimeoutCount >= ConfigManager.getInstance().getServerList().getLong("TimeoutRetryThreshold")) {
			AppLogger.error("Session", String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + "checkIsReadTimeOutTooMany mReadTimeoutCount = "
						+ this.readTimeoutCount + "," + "force reconnect");
			disconnect();
			this.requestQueue.reset();
			this.readTimeoutCount = 0;
			Dispatcher.getInstance().onSessionError(this, 515);
		}
	}

	/**
	 * Reported only when a network is available and the result is not a failed HTTP connect.
	 */
	private void reportConnectResult(int status) {
		if (NetUtil.isNetworkAvailable() && 
				(serverProfile == null || 
				 serverProfile.getProtocol() != 2 || 
				 status == 0) ) {
    		String strSignal = "";
    				
    		if (NetUtil.isMobile()) {
    			strSignal = "signalStrength = " +  NetUtil.getSignalStrength();
    		} else {
    			strSignal = "signalStrength = " + CellInfo.getSignalStrength();
    		}
    		
    		String strResult = "connect result:[" + serverProfile
					+ ", " + strSignal;
    		// Measured from connectStartTime, so it includes the socket connect and any handshake
    		// time up to this callback.
    		long timeCost = System.currentTimeMillis() - this.connectStartTime;
    	
    		// Status 0 maps net types 1 to 6 onto 541 to 546 and 8 onto 572, and any other type
    		// onto 0; for example net type 3 gives 543. A nonzero status becomes 564, 565 or 566
    		// for foreground, background or power saving, and otherwise keeps its raw value.
    		int errorCode = status;
    		if (status == 0) {
    			switch (serverProfile.getNetType())
    			{
    			    case 1:
    				    errorCode = 541;
    				    break;
    			    case 2:
    				    errorCode = 542;
    				    break;
    			    case 3:
    				    errorCode = 543;
    				    break;
    			    case 4:
    				    errorCode = 544;
    				    break;
    			    case 5:
    				    errorCode = 545;
    				    break;
    			    case 6:
    				    errorCode = 546;
    				    break;
    				case 8:
    					errorCode = 572;
    				    break;
    				default:   
    					errorCode = 0;
    					break;
    			}
    	    } else {
    	    	WnsGlobal.AppState state = WnsGlobal.getAppState();
    	    	if (state == WnsGlobal.AppState.Foreground) {
    	    		errorCode = 564;
    	    	} else if (state == WnsGlobal.AppState.Background) {
    	    		errorCode = 565;
    	    	} else if (state == WnsGlobal.AppState.PowerSaving) {
    	    		errorCode = 566;
    	    	}
    	    }
    	    
    	    String ip = "";
    	    int port = 0;
    	    if (connection != null) {
    	    	ip = connection.getServerIP();
    	    }

    	    if (connection != null) {
    	    	port = connection.getServerPort();
    	    }
    	      
    	    // The same fields are reported once under the connect name, and again under the
    	    // first-connect name when SessionUtils reports a first connection.
    	    ReportBuilder b1 = ReportManager.getInstance().createReport();
    	    b1.put(10, "wnscloud.internal.connect");
    	    b1.put(15, ip);
    	    b1.put(16, port);
    	    b1.put(9, sequenceId);
    	    b1.put(12, timeCost);
    	    b1.put(11, errorCode);
    	    b1.put(17, strResult);
    	    ReportManager.getInstance().report(b1);
    	    
    	    // 首包上报
    	    if (SessionUtils.isFirstConnect()) {
    	    	b1 = ReportManager.getInstance().createReport();
    	        b1.put(10, "wnscloud.internal.connect.first");
    	        b1.put(15, ip);
        	    b1.put(16, port);
    	        b1.put(9, sequenceId);
    	        b1.put(12, timeCost);
        	    b1.put(11, errorCode);
        	    b1.put(17, strResult);
        	    ReportManager.getInstance().report(b1);
    	    }
    	            
    	    AppLogger.warn("Session",
					String.format("[Session No:%d] ", Integer.valueOf(sessionNo)) + strResult + ",timecost = "
							+ timeCost + "ms,errorCode = "
							+ errorCode + "]");
    	}
	}

	/**
	 * Splits the string on '/': the first part becomes the client IP, and the last part is parsed
	 * as an operator number. For "x/8" the client IP is "x" and the operator is 8. If the last
	 * part is not numeric, the method returns after only the client IP is set.
	 */
	private void applyRedirect(String strHostName) {
        DomainList domainList = ConfigManager.getInstance().getTraceConfig();
        if (domainList != null) {
        	String [] strSplit;
        	try {
        		strSplit = strHostName.split("/");       		
        	} catch (PatternSyntaxException e) {
        		return;
        	}
        	
        	if (strSplit != null && strSplit.length >= 1) {
        		ReportManager.getInstance().setClientIP(strSplit[0]);
        		
        		int concurrent;
   				try{
        			concurrent = Integer.parseInt(strSplit[strSplit.length - 1]);
   				} catch(NumberFormatException ex) {
            		return;
   				}
   				
   				domainList.setOperator(concurrent);
   				this.reportNetMatchInfo(concurrent);
		
        	}
        }	    				
        
	}

	/**
	 * Runs only off Wi-Fi. Operator numbers 3, 5 and 8 map to NetType codes, and any other number
	 * maps to 0.
	 */
	private void reportNetMatchInfo(int operatorCode) {
		int isNetTypeMatch = 0;
        if ( !NetUtil.isWifi()) {
        	int netOperatorCode = 0;
			if (operatorCode == 3) {		// China_Telecom
				netOperatorCode = NetType.CMCT.getCode();
			} else if (operatorCode == 5) {	// China_Unicom
				netOperatorCode = NetType.Unicom.getCode();
			} else if (operatorCode == 8) {	// China_Mobile
				netOperatorCode = NetType.CMCC.getCode();
			}
			
			int currentNetTypeCode = carrierToCode(NetUtil.getCarrier());
			String currentNetType = NetUtil.getNetworkOperator();
			
			int gsmNetTypeCode = carrierToCode(NetUtil.getSimCarrier(true));
			String gsmNetType = NetUtil.getSimOperator();
			
			// Bit 0 marks a mismatch between the current network and the SIM, bit 1 between the
			// operator number and the SIM, bit 2 between the operator number and the current
			// network. If the current and SIM codes are equal but the operator code differs from
			// both, the mask is 2 | 4 = 6.
			if (currentNetTypeCode != gsmNetTypeCode) {
				isNetTypeMatch |= (1 << 0);
			}
			
			if (netOperatorCode != gsmNetTypeCode) {
				isNetTypeMatch |= (1 << 1);
			}
			
			if (netOperatorCode != currentNetTypeCode) {
				isNetTypeMatch |= (1 << 2);
			}
			
        	ReportBuilder b1 = ReportManager.getInstance().createReport();
        	b1.put(10, "wnscloud.internal.netmatchinfo");
        	b1.put(11, isNetTypeMatch);
        	// The operator code is cast to byte, so only its low 8 bits appear in the detail text.
        	b1.put(17, ((byte)netOperatorCode) + "|" + currentNetType + "|" + gsmNetType);
        	b1.put(9, this.sequenceId);		        	
        	ReportManager.getInstance().report(b1);
        }
	}
	
	/**
	 * Maps the three carrier constants, in the order checked, to 1, 2 and 3; null or any other
	 * carrier gives 0.
	 */
	private int carrierToCode(Carrier carrier) {
		int code = 0;
		if (carrier != null) {
			if (carrier == Carrier.CHINA_MOBILE) {
				code = 1;
			} else if (carrier == Carrier.CHINA_UNICOM) {
				code = 2;
			} else if (carrier == Carrier.CHINA_TELECOM) {
				code = 3;
			}				
		}
		
		return code;
	}
	
	public int getSessionNo() {
		return sessionNo;
	}

	public boolean getConnected() {
		return connected;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public long getLastRequestTime() {
		return lastRequestTime;
	}

	public long getLastRecvTime() {
		return lastRecvTime;
	}

	/**
	 * When the two times are equal, the receive time is returned, which is the same value.
	 */
	public long getLastActivity() {
		return this.getLastRequestTime() > this.getLastRecvTime() ? this
				.getLastRequestTime() : this.getLastRecvTime();
	}
}
