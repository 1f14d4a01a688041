/*
 * Callback interface that delivers a single integer result code.
 */
package com.ralvalix.jkezt.health.api.listener;

/**
 * 结果码监听器
 */
public interface ResultCodeListener
{
	void onResultCode(int resultCode);
}
