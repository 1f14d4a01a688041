package com.ralvalix.jkezt.health.utils;

/**
 * registerEcg calls onError when the network is unavailable or the request fails.
 */
public interface JkezRegEcgListener
{
	void onError(String errorMessage);
	
	void onSuccess(String resultMessage);
}
