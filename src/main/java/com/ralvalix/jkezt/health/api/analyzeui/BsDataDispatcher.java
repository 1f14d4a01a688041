/*
 * Sends one blood-sugar reading to the listener through MeasureMessenger based on its type code,
 * and ignores a null reading. Type 0 goes out with code 2 and is uploaded. Types 6, 8 and 9 get an
 * analyzer text in errtext and go out with code 3. Types 10 to 12 are dropped.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

public final class BsDataDispatcher
{
	public static void dispatchBsData(Context context, BTBsData data, HealthMeasureListener listener)
	{
		if (data == null)
			return;
		
		if (data.getType() == 0)
		{
			MeasureMessenger.send(2, HealthMeasureType.BTBSTYPE, data, listener);
			HealthDataUploader.uploadBdsData(context, data);
		}
		else if (6 == data.getType() || 8 == data.getType() || 9 == data.getType())
		{
			data.setErrtext(BloodSugarAnalyzer2.getStatusText(data));
			MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, data, listener);
		}
		else if (10 == data.getType() || 11 == data.getType() || 12 == data.getType())
		{
			// 这些类型不做处理
		}
		else
		{
			// Any type not matched above, such as 1 or 7, ends up here. The analyzer text goes
			// into meaProcess instead of errtext, and the reading is sent with code 1.
			data.setMeaProcess(BloodSugarAnalyzer2.getStatusText(data));
			MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE
					, data, listener);
		}
	}
}
