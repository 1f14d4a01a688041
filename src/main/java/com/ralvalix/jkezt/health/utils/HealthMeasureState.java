package com.ralvalix.jkezt.health.utils;

/**
 * 测量过程状态: measuring, a normal final reading, or an error (messages 1, 2, 3 in MeasureMessageHandler).
 */
public enum HealthMeasureState
{
	MEASURING,
	NOMAL,
	ERROR
}
