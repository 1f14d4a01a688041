/*
 * Turns Bluetooth broadcasts into calls on DouMeasureActivity, matching on the intent's action
 * string. A found device is stored on the activity and handed to the matcher for the activity's
 * mType. Connect success, error and disconnect each reset the connect status first. Measurement
 * broadcasts carry a serializable record under a type-specific key and go to BtActionDataToLow.
 * After a connect error the search timeout is cancelled and ConnectRetryTask retries 2000 ms
 * later.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

final class DeviceScanReceiver extends BroadcastReceiver
{
  final DouMeasureActivity activity;

  DeviceScanReceiver(DouMeasureActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("ACTION_NOT_FOUND_DEVICE".equals(action))
    {
      Logger.log("MeasureActivity", "not found device");
    }
    else if ("ACTION_ACTION_DISCOVERY_STARTED".equals(action))
    {
      Logger.log("MeasureActivity", "开始搜索执行");
    }
    else if ("ACTION_FOUND_DEVICE".equals(action))
    {
      // scannedDevice is overwritten for every found device, even one with a null name or one that
      // no matcher takes.
      this.activity.scannedDevice = ((BluetoothDevice)intent.getExtras().get("DEVICE"));
      String deviceName = this.activity.scannedDevice.getName();
      Logger.log("MeasureActivity", "name:" + deviceName);
      // Unnamed devices are skipped, and an mType outside the four listed also leaves the device
      // unmatched.
      if (deviceName != null)
      {
        if (this.activity.mType == HealthMeasureType.BTBPTYPE)
          this.activity.checkBloodPressure(this.activity.scannedDevice);
        else if (this.activity.mType == HealthMeasureType.BTBSTYPE)
          this.activity.matchBloodSugar(this.activity.scannedDevice);
        else if (this.activity.mType == HealthMeasureType.BTSCALETYPE)
          this.activity.matchScale(this.activity.scannedDevice);
        else if (this.activity.mType == HealthMeasureType.BTALLTYPE)
          this.activity.matchDevice(this.activity.scannedDevice);
      }
    }
    else if ("ACTION_CONNECT_SUCCESS".equals(action))
    {
      // The timeout is removed first so that ScanTimeoutTask cannot cancel the search and notify
      // the UI after the connection has been made.
      this.activity.timeoutHandler.removeCallbacks(this.activity.searchTimeoutTask);
      this.activity.resetConnectStatus();
      this.activity.BtActionConnectSussess();
      Logger.log("MeasureActivity", "已经连接成功");
    }
    else if ("ACTION_DATA_TO_BS".equals(action))
    {
      // The cast needs a BTBsData stored under "BSDATA"; any other type there throws
      // ClassCastException.
      BTBsData bsData = (BTBsData)intent.getExtras().getSerializable("BSDATA");
      this.activity.BtActionDataToLow(bsData);
    }
    else if ("ACTION_DATA_TO_BP".equals(action))
    {
      BTBpData bpData = (BTBpData)intent.getExtras().getSerializable("BPDATA");
      this.activity.BtActionDataToLow(bpData);
    }
    else if ("ACTION_DATA_TO_SCALE".equals(action))
    {
      BtScaleData scaleData = (BtScaleData)intent.getExtras().getSerializable("SCALEDATA");
      this.activity.BtActionDataToLow(scaleData);
    }
    else if ("ACTION_CONNECT_ERROR".equals(action))
    {
      Logger.log("MeasureActivity", "ACTION_CONNECT_ERROR again");
      this.activity.resetConnectStatus();
      this.activity.BtActionConnectError();
      this.activity.timeoutHandler.removeCallbacks(this.activity.searchTimeoutTask);
      this.activity.handler.postDelayed(new ConnectRetryTask(this), 2000L);
    }
    else if ("ACTION_DISCONNECT".equals(action))
    {
      Logger.log("MeasureActivity", "ACTION_DISCONNECT");
      this.activity.resetConnectStatus();
      this.activity.BtActionDisconnect();
    }
  }
}
