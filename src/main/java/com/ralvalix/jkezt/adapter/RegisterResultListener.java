/*
 * Receives the raw response text of the ECG account registration.
 */
package com.ralvalix.jkezt.adapter;

public interface RegisterResultListener {
	public void onResult(String result);
}
