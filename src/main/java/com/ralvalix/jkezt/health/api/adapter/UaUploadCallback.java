/*
 * Upload callback that only logs, under the HealthApiAdapter tag, whether the upload succeeded or
 * failed; the ConnectResult is ignored and nothing is retried.
 */
package com.ralvalix.jkezt.health.api.adapter;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.utils.Logger;

final class UaUploadCallback
  implements ResultCallback
{
  @Override
  public final void onError()
  {
    Logger.log("HealthApiAdapter", "upload bs data error..");
  }

  @Override
  public final void onSuccess(ConnectResult result)
  {
    Logger.log("HealthApiAdapter", "upload bs data success..");
  }
}
