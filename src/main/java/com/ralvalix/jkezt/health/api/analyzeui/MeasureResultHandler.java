/*
 * Turns blood-pressure and blood-sugar readings into MeasureMessenger sends and uploads. A
 * blood-pressure reading of type 1 restarts a 3000 ms daemon Timer whose TimeoutTask posts to
 * TimeoutHandler, which then reports ERROR. A type 2 reading cancels that timer, goes out with
 * code 2 and is uploaded. The static listener and bpData are shared with TimeoutHandler, so each
 * blood-pressure call overwrites what a later timeout reports.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;
import android.os.Handler;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

import java.util.Timer;

public final class MeasureResultHandler
{
	static Timer timer = null;
	static Handler timeoutHandler = new TimeoutHandler();
	static HealthMeasureListener listener;
	static BTBpData bpData;
	
	public static void handleBpData(Context context, BTBpData data
			, HealthMeasureListener listener)
	{
		MeasureResultHandler.listener = listener;
		MeasureResultHandler.bpData = data;
		
		if (data.getType() == 1)
		{
			MeasureMessenger.send(1, HealthMeasureType.BTBPTYPE, data, listener);
			
			// Cancelling the old timer first means readings arriving less than 3000 ms apart keep
			// pushing the timeout back.
			if (MeasureResultHandler.timer != null)
				MeasureResultHandler.timer.cancel();
			
			MeasureResultHandler.timer = new Timer(true);
			MeasureResultHandler.timer.schedule(new TimeoutTask(), 3000);
		}
		else if (data.getType() == 2)
		{
			if (MeasureResultHandler.timer != null)
				MeasureResultHandler.timer.cancel();
			
			MeasureMessenger.send(2, HealthMeasureType.BTBPTYPE, data, listener);
			HealthDataUploader.uploadBpData(context, data);
		}
	}
	
	/**
	 * Blood-sugar types other than 0, 1 and 2 are ignored, and this path never touches the timer
	 * or the shared fields.
	 */
	public static void handleBsData(Context context, BTBsData data, HealthMeasureListener listener)
	{
		if (data.getType() == 0)
		{
			MeasureMessenger.send(2, HealthMeasureType.BTBSTYPE, data, listener);
			HealthDataUploader.uploadBdsData(context, data);
		}
		else if (data.getType() == 1)
		{
			data.setErrtext("血糖浓度低于1.1mmol/L");
			MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, data, listener);
		}
		else if (data.getType() == 2)
		{
			data.setErrtext("血糖浓度高于33.3mmol/L");
			MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, data, listener);
		}
	}
}
