/*
 * Answers classic Bluetooth pairing requests. A PIN is set by reflection-based helpers according
 * to the device name: "0000" for the listed scale, blood-pressure and blood-sugar names, "1234"
 * for "Sinocare", "BeneCheck" and "YiCheng". createBond and cancelPairing follow for every
 * requesting device, and any exception is printed and logged.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvalix.jkezt.utils.Logger;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver{
	String tag="BluetoothConnectActivityReceiver";
	String defaultPin="0";
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			BluetoothDevice btDevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			try {
				// A device without a name throws NullPointerException here, which the catch below
				// logs.
				if (btDevice.getName().contains("Fmd Blood Pre") || btDevice.getName().contains("Fmd Blood Sugar")
						|| btDevice.getName().contains("Fmd Human Scale") || btDevice.getName().contains("Fmd Fat Scale")
					     || btDevice.getName().contains("BT-BPM") || btDevice.getName().contains("BT-BGM") || btDevice.getName().contains("RBP")) {
						BluetoothPairUtil.setPin(btDevice.getClass(), btDevice, "0000"); // 手机和蓝牙采集器配对
					} else if (btDevice.getName().contains("Sinocare") || btDevice.getName().contains("BeneCheck") || btDevice.getName().contains("YiCheng")) {
						BluetoothPairUtil.setPin(btDevice.getClass(), btDevice, "1234");
					}
				    // Runs for every pairing request, including names that matched neither list
				    // and got no PIN.
				    BluetoothPairUtil.createBond(btDevice.getClass(), btDevice);
				    BluetoothPairUtil.cancelPairing(btDevice.getClass(), btDevice);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log(tag, e.toString());
				}
			
		}

	}

}
