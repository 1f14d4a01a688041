/*
 * Receives the outcome of an app-key check as a CONNECTSTATE value.
 */
package com.ralvalix.jkezt.adapter;

import com.ralvalix.jkezt.utils.ConnectUtils.CONNECTSTATE;

public interface ConnectStateListener {
	void onConnectState(CONNECTSTATE state);
}
