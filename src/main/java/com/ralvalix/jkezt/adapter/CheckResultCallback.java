/*
 * Maps the app-key check reply to a CONNECTSTATE for an optional listener: a failed request or a
 * reply without a code gives CONNECT_ERROR, code 200 gives CONNECT_200 and code 600 gives
 * CONNECT_600.
 */
package com.ralvalix.jkezt.adapter;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.utils.ConnectUtils.CONNECTSTATE;

final class CheckResultCallback implements ResultCallback {
	private final ConnectStateListener listener;
	
	CheckResultCallback(ConnectStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onError() {
		if (listener != null) {
			listener.onConnectState(CONNECTSTATE.CONNECT_ERROR);
		}
	}
	
	@Override
	public final void onSuccess(ConnectResult result) {
		String code = result.getCode();
		
		if (code == null) {
			if (listener != null) {
				listener.onConnectState(CONNECTSTATE.CONNECT_ERROR);
			}
			
			return;
		}
		
		// Codes are compared as strings; any code other than 200 or 600 leaves the listener
		// uncalled.
		if (code.equals("200")) {
			if (listener != null) {
				listener.onConnectState(CONNECTSTATE.CONNECT_200);
			}
		} else if (code.equals("600")) {
			if (listener != null) {
				listener.onConnectState(CONNECTSTATE.CONNECT_600);
			}
		}
	}
}
