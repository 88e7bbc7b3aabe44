/*
 * Clock listener that calls WnsGlobal.tick on every tick and always returns true.
 */
package com.tencent.wns.service;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.ClockListener;

final class GlobalClockCallback implements ClockListener {
	
	@Override
	public boolean onTick(Clock clock) {
		WnsGlobal.tick();
		
		return true;
	}
	
}
