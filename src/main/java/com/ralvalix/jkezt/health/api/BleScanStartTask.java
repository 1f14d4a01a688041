package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.bluetooth.ble.BleScanning;
import com.ralvalix.jkezt.utils.Logger;

final class BleScanStartTask
  implements Runnable
{
  final HealthMeasureUIActivity activity;

  BleScanStartTask(HealthMeasureUIActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // The first run creates BleScanning and initializes it with the activity and its measureType.
    // Later runs only restart the existing scanner.
    if (this.activity.bleScanning == null)
    {
      Logger.log("HealthMeasureActivity", "ble scanning first");
      this.activity.bleScanning = new BleScanning();
      // The listener must be in place before the scan starts: a device found at once reports to it.
      this.activity.bleScanning.setOnNotifofFound(new DeviceNotifyListener(this));
      this.activity.bleScanning.initBtScan(this.activity, this.activity, this.activity.measureType);
    }
    else
    {
      Logger.log("HealthMeasureActivity", "ble scanning again");
      this.activity.bleScanning.startBleScanning();
    }
    // Both branches create a new DeviceNotifyListener and set it on every run.
    this.activity.bleScanning.setOnNotifofFound(new DeviceNotifyListener(this));
  }
}
