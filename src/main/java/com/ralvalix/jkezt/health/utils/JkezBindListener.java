package com.ralvalix.jkezt.health.utils;

/**
 * result is 1 for every failure found by bindAccount's own checks.
 */
public interface JkezBindListener
{
	/**
	 * The callback of bindAccount.
	 * @param result result value
	 * @param description of the result for detail
	 */
	void onFinish(int result, String description);
}
