/*
 * On each tick, if SuicideController says the process should end, sends event 4 with the process
 * id. It exits only when that event cannot be sent.
 */
package com.tencent.wns.service;

import android.os.Process;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.ClockListener;

final class SuicideClockCallback implements ClockListener {
	
	@Override
	public boolean onTick(Clock clock) {
		if (SuicideController.shouldSuicide()) {
			// 1) notify the client
			if (! WnsNotifier.sendEvent(4, Process.myPid())) {
				// 2) kill myself
				System.exit(0);
			}
		}
		
		return true;
	}
	
}
