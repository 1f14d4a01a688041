/*
 * Public subclass of HealthMeasureUIActivity whose initBluetooth override only forwards to the
 * parent.
 */
package com.ralvalix.jkezt.health.utils;

import com.ralvalix.jkezt.health.api.HealthMeasureUIActivity;

public class HealthMeasureActivity extends HealthMeasureUIActivity
{
	@Override
	public void initBluetooth(HealthMeasureType type, HealthMeasureListener listener)
	{
		super.initBluetooth(type, listener);
	}
}
