/*
 * Attempts TCP detection, gated by the time since the last attempt. Try 1 needs 1800000 ms (30
 * minutes) since lastTcpDetectTime, and later tries need 300000 ms (5 minutes). A first try with
 * no recorded time always runs, while a later try with none recorded never does. When allowed in
 * state 3 or 4, with detection permitted and the network up, it probes and schedules tries 2 and 3
 * at 300000 ms gaps, then stops.
 */
package ralraro.session;

import ralraro.log.AppLogger;
import ralraro.network.NetUtil;

/**
 * 重试TCP任务
 * 
 */
class TcpDetectTask implements Runnable {

	final Dispatcher session;
	final int tryCount;
	
	TcpDetectTask(Dispatcher session, int tryCount) {
		this.session=session;
		this.tryCount=tryCount;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		boolean bTrySchedule = false;
		if (tryCount == 1 && session.lastTcpDetectTime > 0 )
			bTrySchedule = (time - session.lastTcpDetectTime) >= 1800000;
		else if (tryCount > 1 && session.lastTcpDetectTime > 0)
			bTrySchedule = (time - session.lastTcpDetectTime) >= 300000;
		else if (tryCount > 1)
			bTrySchedule = session.lastTcpDetectTime != 0;
		else
			bTrySchedule = true;

		if (!bTrySchedule)
			return;
		
		int state = session.state;
		if (state == 3 || state == 4) {
			if (session.canDetectTcp() && NetUtil.isNetworkAvailable()) {
				AppLogger.info("SessionManager", "begin detecting tcp now");
				// The time is recorded before probing. The next try, scheduled 300000 ms later,
				// measures its gap from this moment and so just meets its own >= 300000 check.
				session.lastTcpDetectTime = time;
				// The slaver session is probed only when the attempt on the primary profile
				// returns false.
				if (!Dispatcher.tryTcpDetect(session, session.primaryProfile))
					Dispatcher.tryTcpDetect(session, session.slaverSession);
				// 大于最大次数不再递增
				if (tryCount < 3)
					session.scheduleTcpDetect(tryCount + 1, 300000);
				AppLogger.info("SessionManager", "try tcp times=" + tryCount);
			}
		}
	}
}
