/*
 * Turns system discovery broadcasts into broadcasts limited to this app's package and collects
 * every found device into the service's list. When discovery finishes, it checks whether any found
 * device carries a target name for the current AppConfig.measureSource. If the list is empty or no
 * name matches, it broadcasts ACTION_NOT_FOUND_DEVICE; a match sends nothing from here.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.Logger;

final class DiscoveryReceiver extends BroadcastReceiver {
	final BluetoothClientService service;
	DiscoveryReceiver(BluetoothClientService bluetoothClientService) {
		this.service = bluetoothClientService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		//接受广播
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) { 
			Logger.log("BluetoothClientService", "ACTION_DISCOVERY_STARTED");
			// The action string is sent exactly as written, doubled prefix included, so listeners
			// must register for it verbatim.
			Intent i = new Intent("ACTION_ACTION_DISCOVERY_STARTED"); 
			i.setPackage(service.getPackageName());
			service.sendBroadcast(i);
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			Logger.log("BluetoothClientService", "发现远程蓝牙设备");
			BluetoothDevice bluetoothDevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Added to the list before relaying, so the finish check sees every device already
			// broadcast.
			service.foundDevices.add(bluetoothDevice);
			Intent i = new Intent("ACTION_FOUND_DEVICE"); 
			i.setPackage(service.getPackageName());
			i.putExtra("DEVICE", bluetoothDevice);
			service.sendBroadcast(i);
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			Logger.log("BluetoothClientService", "ACTION_DISCOVERY_FINISHED");
			if (service.foundDevices.isEmpty()){
				Logger.log("BluetoothClientService", "若未找到设备");
				Intent i = new Intent("ACTION_NOT_FOUND_DEVICE");
				i.setPackage(service.getPackageName());
				service.sendBroadcast(i);
				return;
			}
			
			//若发现设备
			boolean bDiscover = false;
			// With no adapter, bDiscover stays false and the name check still runs.
			if(BluetoothClientService.bluetoothAdapter!=null){
				bDiscover = BluetoothClientService.bluetoothAdapter.isDiscovering();
			}
			
			// If discovery is running again by now, the check is skipped for this finish event.
			if(!bDiscover){
				//搜索结束，判断是否搜到目标设备
				int count = 0;
				for (int k = 0; k < service.foundDevices.size(); k++){
					String deviceName = ((BluetoothDevice) service.foundDevices.get(k)).getName();
					// A device without a name matches no target name.
					if (deviceName == null) {
						count++;
						continue;
					}
					
					// Sources 0 and 1 select scale names, 2 blood pressure, 3 blood sugar, 4 all;
					// any other value leaves the previously chosen list in place.
					if (AppConfig.measureSource == 0 || 1 == AppConfig.measureSource) {
						service.activeNames = service.scaleNames;
					
					}else if (2 == AppConfig.measureSource){
						service.activeNames = service.bpNames;
					
					}else if (3 == AppConfig.measureSource){
						service.activeNames = service.bsNames;
					
					}else if (4 == AppConfig.measureSource){
						service.activeNames = service.allNames;
					}
					
					if (!BluetoothClientService.containsAnyName(deviceName, service.activeNames)){
						count++;
					}
				}
				
				// Each device that is unnamed or unmatched adds one, so equality means no target
				// was found. Example: three devices, one unnamed and two unmatched, give count 3
				// and the broadcast; one match gives 2 and no broadcast.
				if (count == service.foundDevices.size()){
					Intent i = new Intent("ACTION_NOT_FOUND_DEVICE");
					i.setPackage(service.getPackageName());
					service.sendBroadcast(i);
				}
			}
			
			Logger.log("BluetoothClientService", "bDiscover " + bDiscover);
		}
	}
}
