/*
 * Receives non-deduplicated business messages; returning true triggers the push dispatch.
 */
package ralraro.push;

import PUSHAPI.STMsg;

import java.util.ArrayList;

public interface PushListener {
	
	public boolean onMessages(long msgID, ArrayList<STMsg> messages);
	
}
