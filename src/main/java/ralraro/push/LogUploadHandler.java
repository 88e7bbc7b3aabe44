/*
 * Singleton that decodes a log-upload request from either a whole downstream packet or a single
 * push message. It hands the request, with its message id, to the registered upload listener.
 */
package ralraro.push;

import PUSHAPI.STMsg;

import BELLARA.WnsCmdLogUploadReq;

import CYTARO.QmfDownstream;

import ralraro.log.AppLogger;
import ralraro.packet.WupTool;

public class LogUploadHandler implements PushHandler, STMsgHandler {
	private static LogUploadHandler INSTANCE = new LogUploadHandler();

	private static final String TAG = LogUploadHandler.class.getName();

	LogUploadListener uploadListener = null;

	private LogUploadHandler() {
	}

	public static LogUploadHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean handlePush(QmfDownstream msg) {

		// The do/while(false) block lets each failed check break straight to the shared return.
		do {
			if (msg == null)
				break;

			WnsCmdLogUploadReq req = (WnsCmdLogUploadReq) WupTool.decodeWup(
					WnsCmdLogUploadReq.class, msg.payload);
			if (req == null) {
				AppLogger.error(TAG, "WnsCmdLogUploadReq == null");
				break;
			}

			if (uploadListener != null)
				uploadListener.onLogUpload(msg.msgId, req);
		} while (false);

		// Returns false even after the listener has been notified.
		return false;
	}

	public void setUploadListener(LogUploadListener listener) {
		this.uploadListener = listener;
	}

	@Override
	public boolean onMessage(STMsg msg, Long msgId) {
		
		AppLogger.debug(TAG, "handleSTMsg upload log.");
		
		do
		{
			if(msg == null)
				break;
			
			WnsCmdLogUploadReq req = (WnsCmdLogUploadReq) WupTool.decodeWup(WnsCmdLogUploadReq.class, msg.payload);
	    	if(req == null) {
	    		AppLogger.error(TAG,"WnsCmdLogUploadReq == null");
	    		break;
	    	}

	    	if(uploadListener!=null) {
	    		uploadListener .onLogUpload(msgId, req);
	    	}

	    	// Returns true whenever the request decodes, whether or not a listener is set. A null
	    	// message or an undecodable payload gives false.
	    	return true;
		}while(false);

		return false;
	}
}
