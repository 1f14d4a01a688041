/*
 * Timer task run 3000 ms after an in-progress blood-pressure reading. It logs, posts to
 * TimeoutHandler, then cancels and clears the shared timer.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import com.ralvalix.jkezt.utils.Logger;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
	@Override
	public final void run()
	{
		Logger.log("YuWellUI", "time out! connetOk == 0");
		MeasureResultHandler.timeoutHandler.sendEmptyMessage(0);
		MeasureResultHandler.timer.cancel();
		MeasureResultHandler.timer = null;
	}
}
