/*
 * Receives one upload's success flag, possibly on a TaskExecutor thread.
 */
package ralraro.upload;

public interface UploadCallback {
	public void onResult(boolean success);
}
