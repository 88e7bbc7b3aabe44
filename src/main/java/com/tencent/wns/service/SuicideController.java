/*
 * Decides when the idle service process should end itself; a TimerClock checks this every 30
 * seconds.
 */
package com.tencent.wns.service;

import android.text.format.DateUtils;

import ralraro.log.AppLogger;
import com.tencent.base.os.clock.ClockListener;
import com.tencent.base.os.clock.TimerClock;

public class SuicideController {
	
	private static boolean enabled = true;
	private static long intervalMillis = DateUtils.HOUR_IN_MILLIS * 12;

	private static TimerClock clock = null;
	private static ClockListener clockCallback = new SuicideClockCallback();
	
	/**
	 * Always cancels any running clock first, so two calls do not stack timers. True starts a new
	 * clock with a 30 s delay and period.
	 */
	public static final void setEnabled(final boolean enabled) {
		SuicideController.enabled = enabled;
		
		if (clock != null) {
			// cancel previous 
			TimerClock.cancel(clock);
		}
		
		if (enabled) {
			clock = TimerClock.start(30 * 1000L, 30 * 1000L, clockCallback);
			AppLogger.verbose("WnsBinder", "Suicide Clock Enabled :) ");
		}
	}
	
	public static final void setInterval(long ms) {
		intervalMillis = ms;
	}
	
	public static boolean shouldSuicide() {
		// True only when enabled, idle longer than intervalMillis (12 hours unless setInterval
		// changes it), and WnsGlobal reports idle.
		return enabled && WnsGlobal.idleMillis() > intervalMillis && WnsGlobal.isIdle();
	}
	
}
