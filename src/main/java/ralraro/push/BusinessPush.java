/*
 * Singleton that decodes business push packets and routes the messages inside them. handlePush
 * saves the push id as pushTime in the wns_data preferences. When a listener is set, it sends
 * messages whose extraInfo matches a registered handler to that handler. It drops already-seen
 * messages unless their toast bit is set and passes the rest to the listener. getPushTime returns
 * the cached value and reloads it from preferences while it is 0.
 */
package ralraro.push;

import PUSHAPI.Push;
import PUSHAPI.STMsg;

import CYTARO.QmfDownstream;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ralraro.log.AppLogger;
import ralraro.proto.PushMessage;
import ralraro.session.Dispatcher;
import ralraro.packet.WupTool;

import com.tencent.base.AppInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务消息推送的处理
 */
public class BusinessPush implements PushHandler {
	private static BusinessPush INSTANCE = new BusinessPush();
	PushListener listener = null;
	private long pushTime = 0;

	//按STMsg的extraInfo分发的消息处理器
	private ConcurrentHashMap handlers = new ConcurrentHashMap();
	/**
	 * Log-upload messages are registered under the "wns.logupload" key. Messages with any other
	 * extraInfo fall through to the listener path.
	 */
	BusinessPush() {
		handlers.put("wns.logupload", LogUploadHandler.getInstance());
	}

	public static BusinessPush getInstance() {
		return INSTANCE;
	}

	/**
	 * 处理业务消息推送
	 */
	@Override
	public synchronized boolean handlePush(QmfDownstream msg) {
		// Every path returns false, success included; exceptions are caught and only logged.
		try{
			if (msg == null) {
				AppLogger.info("BusinessPush","Push's content is null");
				return false;
			}
			
			if (msg.payload == null)
			{
				return false;
			}
	
			// parse push message
			Push push = (Push) WupTool.decodeWup(Push.class, msg.payload);
	
			if (push == null) {
				AppLogger.error("BusinessPush","Push null");
				return false;
			} else {
				pushTime = push.pushId;
				// 持久化pushTime
				Context context = AppInfo.getContext();
				SharedPreferences sp = context.getSharedPreferences(
						"wns_data", Context.MODE_PRIVATE);
				// The previously stored push id is read before it is overwritten, and it serves as
				// the deduplication threshold below.
				long oldpushTime = sp.getLong("pushTime", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("pushTime", pushTime);
				editor.commit();
	
				// Without a listener only pushTime is updated: no handler runs and nothing is
				// dispatched.
				if (listener != null) {
					ArrayList<STMsg> msgList = new ArrayList<STMsg>();
					//遍历消息BOX
					boolean IsOnlyForwardMsg = true;
					for(STMsg _msg:push.msgs) {
	
					    if(!TextUtils.isEmpty(_msg.extraInfo)) {
					        STMsgHandler handler = (STMsgHandler)handlers.get(_msg.extraInfo);
					        if(handler!=null) {
					            //已由对应的处理器处理，不再交给listener
					            handler.onMessage(_msg, msg.msgId);
					            continue;
					        }
					    }
					    
					    // Bit 0 of msgType marks a message that skips deduplication.
					    boolean needToast = ( _msg.msgType & 0x00000001 ) != 0 ? true : false;
					    
                        // For example, with a stored value of 500, msgId 480 is dropped unless bit
                        // 0 is set, while msgId 520 is always kept.
                        if (!needToast && oldpushTime >= _msg.msgId)
                        {
                            continue;
                        }
                        
                        IsOnlyForwardMsg = false;
                        
                        AppLogger.info("BusinessPush", "AddTime = " + _msg.msgId + ", ignoreDeduplication = " + needToast);
                        msgList.add(_msg);
					}
					
	                // Dispatch also happens when no message reached the list, because all were
	                // handled, deduplicated or absent. In that case the listener is not called,
	                // due to short-circuit evaluation.
	                if (IsOnlyForwardMsg || listener.onMessages(msg.msgId, msgList)) {
	                    Dispatcher.getInstance().dispatchPush(
	                            msg.msgId,
	                            new PushMessage(push.pushId, push.title),
	                            push.body);
	
	                }
				}
			}
	
			return false;
		}catch(Exception e){
			AppLogger.warn("BusinessPush","handlePush fail",e);
			return false;
		}
	}

	public void setListener(PushListener listener) {
		this.listener = listener;
	}
	
	public long getPushTime() {
		AppLogger.info("BusinessPush","getPushTime pushTime = " + pushTime);
		// A value of 0 means not loaded yet, so a stored 0 causes preferences to be re-read on
		// every call.
		if(0 == pushTime){		
			Context context = AppInfo.getContext();
			SharedPreferences sp = context.getSharedPreferences("wns_data", Context.MODE_PRIVATE);
			pushTime = sp.getLong("pushTime", 0);
		}
		return pushTime;
	}
}
