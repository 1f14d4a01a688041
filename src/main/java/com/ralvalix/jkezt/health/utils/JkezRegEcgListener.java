package com.ralvalix.jkezt.health.utils;

/**
 * registerEcg calls onError when the network is unavailable.
 */
public interface JkezRegEcgListener
{
	void onError(String errorMessage);
	
	void onSuccess(String resultMessage);
}
