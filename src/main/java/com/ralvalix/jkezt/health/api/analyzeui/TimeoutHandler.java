/*
 * Handler that reacts to any message the same way. It stamps an error text on
 * MeasureResultHandler's last blood-pressure reading and reports that reading to the stored
 * listener as ERROR, skipping either step when its field is null.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

final class TimeoutHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		if (MeasureResultHandler.bpData != null)
			MeasureResultHandler.bpData.setErrtext("测量错误,请重新测量");
		
		if (MeasureResultHandler.listener != null)
			MeasureResultHandler.listener.onHealthDeviceReceiveData(HealthMeasureType.BTBPTYPE
					, HealthMeasureState.ERROR, MeasureResultHandler.bpData);
	}
}
