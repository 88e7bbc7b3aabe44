/*
 * Shares one partial wake lock among callers, each holding it for a bounded time. Every acquire
 * takes the lock once and posts a main-thread message delayed by the timeout, with the new
 * sequence number as its what. That message releases once, unless releaseWakeLock removes it first
 * and releases instead. Either way each acquire gets exactly one release, which matters because
 * the lock counts acquires by default.
 */
package com.tencent.wns.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import ralraro.log.AppLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class WakeLockManager implements Handler.Callback{

	private static WakeLockManager instance = new WakeLockManager();
	
	private Handler handler ;
	private volatile PowerManager.WakeLock wakeLock;
	/**
	 * Incremented before use, so the first sequence number is 1; -1 is kept for a failed acquire.
	 */
	private AtomicInteger seqCounter = new AtomicInteger(0);


	private WakeLockManager() {

		// timed releases are handled on the main thread
		if(handler == null)
		handler = new Handler(Looper.getMainLooper(), this);
		}
		
	public static WakeLockManager getInstance(){
		return instance;
	}


	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		// acquireWakeLock never posts -1, so such a message is left unhandled.
		if (msg.what != -1) {
			handled = true;
			releaseHeldLock();
			AppLogger.info("WakeLockManager", "wakeLock seq=" + msg.what + " released");
		}
		return handled;
	}
	
	/**
	 * Acquire wake lock, released automatically after the delay
	 * @param context
	 * @param delay
	 * @return return the seq, -1 means acquire failed.
	 */
	public int acquireWakeLock(Context context,long delay){
		// Example: with delay 1000 the lock is acquired, seq becomes the next number, and a
		// release runs after about one second. With a null context and no lock created yet, -1 is
		// returned and nothing is held.
		initWakeLock(context);
		int seq = -1;
		if(wakeLock != null){
			wakeLock.acquire();
			seq = seqCounter.incrementAndGet();
			handler.sendEmptyMessageDelayed(seq,delay);
			AppLogger.info("WakeLockManager", "wakeLock seq=" + seq + " acquired");
		}
		return seq;
	}
	
	public int acquireDefaultWakeLock(Context context){
		return acquireWakeLock(context,1000);
	}

	/**
	 * Release wake lock
	 * @param seq
	 */
	public void releaseWakeLock(int seq){
		if(seq == -1){
			return ;
		}
		// Releases only while the timed message is still pending. If that message already fired,
		// the lock was released then and this call does nothing.
		if(handler.hasMessages(seq)){
			handler.removeMessages(seq);
			releaseHeldLock();
			AppLogger.info("WakeLockManager", "wakeLock seq=" + seq + " released");
		}
	}


	private void releaseHeldLock(){
		if(wakeLock != null){
			if(wakeLock.isHeld()){
				try{
					wakeLock.release();
				}catch (Exception e){
					AppLogger.warn("WakeLockManager", "wakeLock realRelease failed", e);
					wakeLock = null;
				}
			}
		}
	}

	private synchronized void initWakeLock(Context context) {
		try {
			if (context != null) {
				if (wakeLock == null) {
					PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockManager");
				}
			}
		} catch (Exception e) {
			AppLogger.warn("WakeLockManager", "instance exception", e);
			wakeLock = null;
		}
	}
	
}
