/*
 * Records the outcome of the app-key check in AppConfig.connected. The flag is true only for
 * CONNECT_200 and false for every other state.
 */
package com.ralvalix.jkezt.health.utils;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.ConnectUtils;

final class AppKeyConnectListener implements com.ralvalix.jkezt.adapter.ConnectStateListener
{
	@Override
	public final void onConnectState(ConnectUtils.CONNECTSTATE state)
	{
		AppConfig.connected = state == ConnectUtils.CONNECTSTATE.CONNECT_200;
	}
}
