/*
 * Handles the app's command broadcasts for BluetoothClientService. Discovery start clears the
 * found list, turns Bluetooth on and asks the service handler to start discovery 1 s later; cancel
 * stops adapter discovery. A selected device gets a new ConnectThread, stop ends the data thread's
 * loop and the service, and a data command writes BluetoothHelper.pendingData to the open data
 * thread.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ralvalix.jkezt.utils.Logger;

final class ControlReceiver extends BroadcastReceiver{
	final BluetoothClientService service;

	ControlReceiver(BluetoothClientService bluetoothClientService) {
		this.service = bluetoothClientService;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_START_DISCOVERY".equals(action)){
			 Logger.log("BluetoothClientService", "开始搜索");
			 // Cleared so that DISCOVERY_FINISHED judges only devices found in this round.
			 service.foundDevices.clear();
			 BluetoothHelper.enableBluetooth();//打开本地蓝牙
			 // The start-discovery message reaches the service handler 1000 ms after
			 // enableBluetooth, giving the adapter time to come on first.
			 new Handler().postDelayed(new Runnable(){
				   @Override
				    public void run(){
					    service.handler.sendEmptyMessage(BluetoothHelper.MESSAGETYPE_START_DISCOVERY);
				    }
			}, 1000);
		} else if ("ACTION_CANCEL_DISCOVERY".equals(action)){
			if (BluetoothClientService.bluetoothAdapter != null){
				BluetoothClientService.bluetoothAdapter.cancelDiscovery();
			}
		} else if ("ACTION_SELECTED_DEVICE".equals(action)){//连接设备
			// Same "DEVICE" key that DiscoveryReceiver puts in ACTION_FOUND_DEVICE.
			BluetoothDevice device = (BluetoothDevice) intent.getExtras().get("DEVICE");
			Logger.log("BluetoothClientService", "connTrend device:"+device);
			service.connectThread = new ConnectThread(service.handler, device);
			service.connectThread.start();
		} else if ("ACTION_STOP_SERVICE".equals(action)){
			if (service.dataThread != null) 
				service.dataThread.running = false;
			// stopSelf leads to onDestroy, which closes the threads and unregisters both
			// receivers.
			service.stopSelf();
		} else if ("ACTION_DATA_TO_SERVICE".equals(action)){//数据传输
			if (service.dataThread != null) {
				// Cleared before writing so the next parse works on the reply to this write; the
				// sender must set BluetoothHelper.pendingData before broadcasting.
				service.receivedData = null;
				service.dataThread.write(BluetoothHelper.pendingData);
			}
		}
	}
}
