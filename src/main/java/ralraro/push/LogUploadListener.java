/*
 * Callback that receives a decoded log-upload request with its push message id.
 */
package ralraro.push;

import BELLARA.WnsCmdLogUploadReq;

public interface LogUploadListener {
	public boolean onLogUpload(long msgId, WnsCmdLogUploadReq req);
}
