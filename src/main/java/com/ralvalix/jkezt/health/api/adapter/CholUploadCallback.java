package com.ralvalix.jkezt.health.api.adapter;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.utils.Logger;

/**
 * Upload callback for cholesterol data. It only logs the outcome (as bs data) and ignores the ConnectResult.
 */
final class CholUploadCallback implements ResultCallback {
	@Override
	public final void onSuccess(ConnectResult connectResult) {
		Logger.log("HealthApiAdapter", "upload bs data success..");
	}

	@Override
	public final void onError() {
		Logger.log("HealthApiAdapter", "upload bs data error..");
	}
}
