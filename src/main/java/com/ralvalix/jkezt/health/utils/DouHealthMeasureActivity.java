/*
 * Public subclass of DouHealthMeasureUIActivity whose initBluetooth override only forwards to the
 * parent.
 */
package com.ralvalix.jkezt.health.utils;

import com.ralvalix.jkezt.health.api.DouHealthMeasureUIActivity;

public class DouHealthMeasureActivity extends DouHealthMeasureUIActivity
{
	@Override
	public void initBluetooth(HealthMeasureType type, HealthMeasureListener listener)
	{
		super.initBluetooth(type, listener);
	}
}
