/*
 * Handles one push message routed by extraInfo, together with its packet's message id.
 */
package ralraro.push;

import PUSHAPI.STMsg;

public interface STMsgHandler {
	public boolean onMessage(STMsg msg, Long msgId);
}
