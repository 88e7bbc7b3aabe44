/*
 * Handles one downstream push packet and returns a boolean result.
 */
package ralraro.push;

import CYTARO.QmfDownstream;

public interface PushHandler {
	public boolean handlePush(QmfDownstream msg);
}
