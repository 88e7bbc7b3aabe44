/*
 * Builds a GatedHandler on the application's main looper only when a message is first sent or the
 * handler is first asked for, and lets callers gate it or tear it down. pause and resume flip both
 * the local flag and the handler's gate under one lock, so a handler created later starts in the
 * current state. Messages dispatched while paused are dropped by the gate, not queued. destroy
 * clears pending messages and the callback, so a later send builds a new handler that starts
 * disabled and has no callback.
 */
package com.tencent.weiyungallery.favorite;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LazyHandler {

	private GatedHandler handler = null;

	private Handler.Callback callback = null;

	private volatile boolean enabled = true;

	private final Lock lock = new ReentrantLock();

    private final Context context = WeiyunGalleryApplication.getInstance();

	public LazyHandler(Handler.Callback callback) {
		this.callback = callback;
	}

	public void destroy() {
		lock.lock();
		try {
			if (handler != null) {
				handler.setEnabled(false);
				handler.removeCallbacksAndMessages(null);
			}
			enabled = false;
			handler = null;
			callback = null;
		} finally {
			lock.unlock();
		}
	}

	public void resume() {
		lock.lock();
		try {
			enabled = true;
			if (null != handler)
				handler.setEnabled(true);
		} finally {
			lock.unlock();
		}
	}

	public void pause() {
		lock.lock();
		try {
			enabled = false;
			if (handler != null)
				handler.setEnabled(false);
		} finally {
			lock.unlock();
		}
	}

	public Handler getHandler() {
		Handler localHandler = handler;
		if (localHandler == null) {
			lock.lock();
			try {
				if (enabled == false) {
					// A handler made while paused starts disabled and is enabled again on resume.
					localHandler = handler = new GatedHandler(false, context.getMainLooper(), callback);
				} else {
					localHandler = handler = new GatedHandler(true, context.getMainLooper(), callback);
				}
			} finally {
				lock.unlock();
			}
		}
		return localHandler;
	}

	public void sendMessage(int what, int param1, int param2) {
		Message.obtain(getHandler(), what, param1, param2).sendToTarget();
	}

	public void sendObjectMessage(int what, Object obj) {
		Message.obtain(getHandler(), what, obj).sendToTarget();
	}

	public void sendDelayedMessage(int what, int param1, int param2, Object obj, long delay) {
		Handler localHandler = getHandler();
		// The same handler instance is both the message target and the sender, so a message is
		// never built for one handler and queued on another.
		localHandler.sendMessageDelayed(Message.obtain(localHandler, what, param1, param2, obj), delay);
	}

}
