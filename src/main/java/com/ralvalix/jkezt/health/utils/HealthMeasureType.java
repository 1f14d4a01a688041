package com.ralvalix.jkezt.health.utils;

/**
 * BTALLTYPE stands for every type, not a single device kind.
 */
public enum HealthMeasureType
{
	/** 血压 */
	BTBPTYPE,
	BTBPBLETYPE,
	/** 血糖 */
	BTBSTYPE,
	BTWEIGHTTYPE,
	BTSCALETYPE,
	/** 尿酸 */
	BTUATYPE,
	/** 胆固醇 */
	BTCHOLTYPE,
	/** 体温 */
	BTTEMPERATURETYPE,
	/** 脉氧 */
	BTSPO2HTYPE,
	/** 全部 */
	BTALLTYPE
}
