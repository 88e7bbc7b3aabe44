/*
 * Completion callback for file operations: one success signal, or an error code with a message.
 */
package com.tencent.weiyungallery.fileop;

public interface FileOpListener {

	void onSuccess();
	
	void onError(int code, String msg);
}
