/*
 * Wraps one pass-through business request. The constructor stores the command, callback, timeout,
 * auth key, payload and transfer type, and opens a diagnostics entry keyed by the sequence number.
 * When the request is sent, getData supplies the raw payload and createCodec picks a cipher from
 * the transfer type. Types 1 and 3 look up a stored client or user session key for that cipher.
 * onResponse and onFailure append the outcome to the same per-sequence diagnostics entry and then
 * forward it to the callback, if one was given.
 */
package ralraro.proto;

import CYTARO.QmfDownstream;

import ralraro.cache.SessionLookup;
import ralraro.crypto.BaseCryptor;
import ralraro.crypto.ConfigurableCryptor;
import ralraro.crypto.PlainCryptor;
import ralraro.crypto.ZeroIvCryptor;
import ralraro.log.AppLogger;
import ralraro.log.NetworkDiagnostics;

import com.tencent.wns.client.support.WnsErrorMapper;
import com.tencent.wns.data.WnsCommandRegistry;

/**
 * 针对透传包业务的request。
 */
public class TransferRequest extends Request2 {

	//上行的wup相关数据
	byte[] data = null;
	
	//传输类型，决定createCodec使用的加解密方式
	int transferType = 0;
	
	public TransferRequest(long seq, byte[] requestData, String cm,
			boolean bForegroundSet, boolean isWebQQ, int tranType, int timeOut, RequestCallback cb,
			byte[] commonKey) {
		// The base constructor must run first, because getSeq() is used below to key the
		// diagnostics log.
		super(seq);
		//设置本次通信的加密方式
		setEncryptMode(isWebQQ);
		
		//请求的命令
		setCommand(cm);
		
		//设置回调
		setCallback(cb);
		
		//设置传输类型
		transferType = tranType;
		
		//设置超时时间
		timeout = timeOut;
		
		//设置业务传入的认证信息
		authData = commonKey;
		
		//业务请求的二进制数据
		data = requestData;
		
		//前台请求，加到标志位
	    if(bForegroundSet)
			flags |= 0x10 | 0x80000;
	    // The foreground bits are OR-ed into flags, so bits the base class already set are kept.
	    // This line starts the per-sequence diagnostics entry that describe, onResponse and
	    // onFailure later extend.
	    NetworkDiagnostics.getInstance().appendLevelLog(getSeq(),
	    		new StringBuilder().append("seq=").append(getSeq()).append(",cmd=").append(cm).append(",timeout=").append(
	            timeOut).append(",").toString(), true);
	}

	@Override
	public String describe()
	{
		String desc = super.describe();
		// Every description is also recorded in this request's diagnostics entry before it is
		// returned.
		NetworkDiagnostics.getInstance().appendLevelLog(getSeq(),desc);
		return desc;
	}

	/**
	 * 应答包处理逻辑。
	 */
    @Override
    void onResponse(QmfDownstream qmf) {
        try {
            // The downstream channel, priority and traceId fields are logged under the WnsCode,
            // bizCode and errMs labels.
            NetworkDiagnostics.getInstance().appendLevelLog(getSeq(), new StringBuilder().append(", Result[WnsCode=")
                    .append(qmf.channel).append(", bizCode=").append(qmf.priority).append(",errMs=").append(
                            qmf.traceId).append("]").toString());

            AppLogger.info("TransferRequest", String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeq()) })
                    + String.format("[C:%s] ", new Object[] { getCommand() }) + "requestSuccess");

            // Success is reported with code 0 and the request's extraFlag. An exception thrown by
            // the callback is caught below and only logged, so it never turns into a failure
            // callback.
            if (callback != null)
                callback.onSuccess(getOwner(), 0, qmf, extraFlag);
        } catch (Exception e) {
            AppLogger.warn("TransferRequest", "Transfer request exception", e);
        }
    }

	@Override
	void onFailure(int retCode, String errMsg) {
        AppLogger.error(
                "TransferRequest",
                String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeq()) })
                        + String.format("[C:%s] ", new Object[] { getCommand() })
                        + "requestFailed errCode = " + retCode
                        + WnsErrorMapper.getErrorMessage(retCode));
        NetworkDiagnostics.getInstance().appendLevelLog(
                getSeq(),
                new StringBuilder().append(", Result[requestFailed errCode =")
                        .append(retCode).append(", errMsg=").append(errMsg)
                        .append("]").toString());

        if (callback != null) {
            // Error 2103 on a command that starts with "$" while the short-command registry is
            // disabled is rewritten before the callback sees it. For example, retCode 2103 for
            // "$abc" reaches the callback as 563, and errMsg is unchanged.
            if ((retCode == 2103) &&
                (getCommand().startsWith("$")) && 
                (!WnsCommandRegistry.getInstance().isEnabled())) {
                AppLogger.error("TransferRequest", "The server not support short command, pls uses long command!");

                 retCode = 563;
            }
           // Logging above happens in every case, but the failure is forwarded only when a
           // callback exists.
           callback.onFailure(getOwner(), retCode, errMsg);
		}
	}


	@Override
	byte[] getData() {
		return data;
	}

	//根据传输类型创建加解密器
	@Override
	protected BaseCryptor createCodec() {

		        // Types 0 and any unknown value use PlainCryptor, and type 2 uses ZeroIvCryptor.
		        // Types 1 and 3 use ConfigurableCryptor with a session key, falling back to
		        // ZeroIvCryptor when the session or its key is null.
		        switch (transferType) {
                case 0:
                    return new PlainCryptor();
                    
                case 2:
                	 return new ZeroIvCryptor();
                    
                case 1:
                    // As a side effect this assigns the inherited clientSession field, which may
                    // be left null, from the session found under the handshake key.
                    clientSession = SessionLookup.findClientSession(HandShakeRequest.getHandshakeKey());
                    if (clientSession != null)
                    {
                        byte[] dwKey = clientSession.getEncryptKey();
                        // 保证密钥不能为空
                        if (dwKey == null)
                            return new ZeroIvCryptor();
                        // Mode byte 1 pairs with the client session's encrypt key, and mode byte 3
                        // below pairs with the user session key.
                        return new ConfigurableCryptor((byte) 1, dwKey);
                    }
                    else
                    {
                        return new ZeroIvCryptor();
                    }

                case 3:
                    // The user session is found by this request's account key rather than the
                    // handshake key, and it is stored in the inherited userSession field.
                    userSession = SessionLookup.findUserSession(getAccountKey());
                    if (userSession != null)
                    {
                        byte[] dwKey = userSession.getSessionKey();
                        // 保证密钥不能为空
                        if (dwKey == null)
                            return new ZeroIvCryptor();
                        return new ConfigurableCryptor((byte) 3, dwKey);
                    }
                    else
                    {
                        return new ZeroIvCryptor();
                    }

                default:
                    return new PlainCryptor();
            }
	}
}
