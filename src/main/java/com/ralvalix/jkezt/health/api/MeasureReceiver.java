/*
 * Turns Bluetooth broadcast actions into calls on MeasureActivity. A found device is stored as
 * selectedDevice and routed by measureType to the matching found method. Data actions unpack a
 * Serializable extra and pass it to BtActionDataToLow. Connect success and connect error both
 * cancel timeoutTask on delayHandler and call resetState. An error then retries BtConnect after 2
 * s through ReconnectRunnable, while a disconnect reconnects at once; unmatched actions do
 * nothing.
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

/**
 * BroadcastReceiver that handles find/connect/data callbacks.
 */
final class MeasureReceiver extends BroadcastReceiver {

   final MeasureActivity activity;

   MeasureReceiver(MeasureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // A null action matches no branch, since each test calls equals on the constant string.
      String action = intent.getAction();
      if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
         Logger.log("MeasureActivity", "not found device");
      } else if ("ACTION_ACTION_DISCOVERY_STARTED".equals(action)) {
         Logger.log("MeasureActivity", "开始搜索执行");
      } else if ("ACTION_FOUND_DEVICE".equals(action)) {
         // getExtras() and the DEVICE extra must be present, or this throws. selectedDevice is
         // replaced before the name check, so a nameless device still overwrites it.
         this.activity.selectedDevice = (BluetoothDevice) intent.getExtras().get("DEVICE");
         String deviceName = this.activity.selectedDevice.getName();
         Logger.log("MeasureActivity", "name:" + deviceName);
         if (deviceName != null) {
            // BTWEIGHTTYPE and BTSCALETYPE both go to foundScaleDevice; any other measureType
            // leaves the device stored but unused.
            if (this.activity.measureType == HealthMeasureType.BTBPTYPE) {
               this.activity.foundBpDevice(this.activity.selectedDevice);
            } else if (this.activity.measureType == HealthMeasureType.BTBSTYPE) {
               this.activity.foundBsDevice(this.activity.selectedDevice);
            } else if (this.activity.measureType == HealthMeasureType.BTWEIGHTTYPE) {
               this.activity.foundScaleDevice(this.activity.selectedDevice);
            } else if (this.activity.measureType == HealthMeasureType.BTSCALETYPE) {
               this.activity.foundScaleDevice(this.activity.selectedDevice);
            } else if (this.activity.measureType == HealthMeasureType.BTALLTYPE) {
               this.activity.foundAnyDevice(this.activity.selectedDevice);
            }
         }
      } else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
         // Removing timeoutTask keeps the pending scan timeout from running once the link is up.
         this.activity.delayHandler.removeCallbacks(this.activity.timeoutTask);
         this.activity.resetState();
         this.activity.BtActionConnectSussess();
         Logger.log("MeasureActivity", "已经连接成功");
      } else if ("ACTION_DATA_TO_BS".equals(action)) {
         // In each data branch a missing extras bundle throws and an extra of another type fails
         // the cast; the key is BSDATA, BPDATA or SCALEDATA depending on the action.
         BTBsData bsData = (BTBsData) intent.getExtras().getSerializable("BSDATA");
         this.activity.BtActionDataToLow(bsData);
      } else if ("ACTION_DATA_TO_BP".equals(action)) {
         BTBpData bpData = (BTBpData) intent.getExtras().getSerializable("BPDATA");
         this.activity.BtActionDataToLow(bpData);
      } else if ("ACTION_DATA_TO_SCALE".equals(action)) {
         BtScaleData scaleData = (BtScaleData) intent.getExtras().getSerializable("SCALEDATA");
         this.activity.BtActionDataToLow(scaleData);
      } else if ("ACTION_CONNECT_ERROR".equals(action)) {
         Logger.log("MeasureActivity", "ACTION_CONNECT_ERROR again");
         this.activity.resetState();
         this.activity.BtActionConnectError();
         this.activity.delayHandler.removeCallbacks(this.activity.timeoutTask);
         // The retry is posted on handler, not delayHandler, 2000 ms later; ReconnectRunnable
         // reaches the activity through this receiver.
         this.activity.handler.postDelayed(new ReconnectRunnable(this), 2000L);
      } else if ("ACTION_DISCONNECT".equals(action)) {
         Logger.log("MeasureActivity", "ACTION_DISCONNECT");
         this.activity.resetState();
         this.activity.BtActionDisconnect();
         // Reconnects immediately, unlike the error path, which waits 2 s.
         this.activity.BtConnect();
      }

   }
}
