/*
 * Forwards the raw response string of the ECG registration to a RegisterResultListener, and drops
 * it when no listener was given.
 */
package com.ralvalix.jkezt.adapter;

import com.ralvalix.jkezt.nozzle.StringCallback;

final class EcgRegisterCallback implements StringCallback {
	private final RegisterResultListener listener;
	
	EcgRegisterCallback(RegisterResultListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onResult(String result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
