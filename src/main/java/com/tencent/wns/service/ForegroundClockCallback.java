/*
 * Clock listener that dispatches the "FOREGROUND" clock event on every tick and always returns
 * true.
 */
package com.tencent.wns.service;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.ClockListener;

final class ForegroundClockCallback implements ClockListener {
	
	@Override
	public boolean onTick(Clock clock) {
		ClockEvents.dispatch("FOREGROUND");
		
		return true;
	}
	
}
