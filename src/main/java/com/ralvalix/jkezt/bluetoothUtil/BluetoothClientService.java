/*
 * Background service for classic Bluetooth devices, driven by two receivers registered in
 * onCreate. DiscoveryReceiver relays adapter discovery events as broadcasts limited to this app's
 * package and fills foundDevices, while ControlReceiver takes app commands to start or cancel
 * discovery, connect to a chosen device, stop, and send data. ConnectThread reports its result to
 * the ClientHandler, and parseReceivedData turns receivedData into a measurement. It chooses an
 * analyzer by substring of AppConfig.connectedDeviceName, creating each one on first use and
 * reusing it, and broadcasts the result as blood-pressure, blood-sugar or scale data. The
 * receivers and handler share the threads, lists and analyzers through package-level fields.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.ralvalix.cholesterol.analyze.BloodChemistryAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.cholesterol.analyze.BsAnalyzer;
import com.ralvalix.cholesterol.analyze.KeNuoBtAnalyzer;
import com.ralvalix.cholesterol.analyze.LeFuScaleAnalyzer;
import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;
import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.cholesterol.analyze.RdeAnalyzer;
import com.ralvalix.jkezt.configure.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothClientService extends Service {
	/**
	 * Both receivers keep a reference back to this service to reach its shared fields.
	 */
	private BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);//自定义广播接受者
	private BroadcastReceiver controlReceiver = new ControlReceiver(this);//自定义广播接受者
	
	/**
	 * Static default adapter; it is null on hardware without Bluetooth, which is why the receivers
	 * check it.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * ConnectThread posts here: what 2 with the connected socket, what 3 when connecting failed.
	 */
	Handler handler = new ClientHandler(this);
	CommunicationThread dataThread;
	ConnectThread connectThread;
	/**
	 * Bytes parsed by parseReceivedData; ControlReceiver sets it to null before each write.
	 */
	byte[] receivedData;
	/**
	 * Set when scale data is parsed and cleared through clearScaleBusy.
	 */
	boolean scaleBusy = false;
	BloodSugarAnalyzer bsAnalyzer = null;
	RdeAnalyzer btMeterAnalyzer = null;
	BsAnalyzer sinocareAnalyzer = null;
	BloodChemistryAnalyzer beneCheckAnalyzer = null; 
	PgBpAnalyzer bpAnalyzer = null;
	BloodSugarAnalyzer2 yiChengAnalyzer = null;
	MbbBpAnalyzer rbpAnalyzer = null;
	KeNuoBtAnalyzer carenovoAnalyzer = null;
	LeFuScaleAnalyzer scaleAnalyzer = null;
	/**
	 * Name lists for discovery filtering; DiscoveryReceiver copies one of them into activeNames
	 * according to AppConfig.measureSource.
	 */
	String[] scaleNames = {"Fmd Human Scale", "Fmd Fat Scale"};
	String[] bpNames = {"Fmd Blood Pre", "BT-BPM", "RBP"};
	String[] bsNames = {"Fmd Blood Sugar", "Sinocare", "BeneCheck", "YiCheng", "Carenovo"};
	String[] allNames = {"Fmd Blood Sugar", "Sinocare", "BeneCheck", "YiCheng", "Carenovo", 
			"Fmd Human Scale", "Fmd Fat Scale", "Fmd Blood Pre", "BT-BPM", "RBP"};
	String[] activeNames;
	
	/**
	 * setPackage limits delivery to this app. The payload travels in a Bundle as a Serializable
	 * under keyName.
	 */
	final void broadcastData(String action, String keyName, Serializable data){
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		Bundle b = new Bundle();
		b.putSerializable(keyName, data);
		intent.putExtras(b);  				
		sendBroadcast(intent);
	}

	/**
	 * Holds BluetoothDevice objects from ACTION_FOUND, cleared on ACTION_START_DISCOVERY; a device
	 * reported twice is stored twice.
	 */
	List foundDevices = new ArrayList();

	// true if the name contains any of the given device names
	static boolean containsAnyName(String name, String[] names) {
		boolean found = false;
		for (int m = 0; m < names.length; m++) {
			if (name.contains(names[m])) {
				found = true;
				break;
			}
		}
		return found;
	}

	static void clearScaleBusy(BluetoothClientService service) {
		service.scaleBusy = false;
	}

	// parses the received bytes with the analyzer matching the connected device and broadcasts the result
	static void parseReceivedData(BluetoothClientService service) {
		// Non-scale names are tested in order and the first substring that matches picks the
		// analyzer, so "Fmd Blood Pre 2" goes to PgBpAnalyzer and is broadcast as
		// ACTION_DATA_TO_BP under "BPDATA".
		if (!AppConfig.connectedDeviceName.contains("Fmd Human Scale")
				&& !AppConfig.connectedDeviceName.contains("Fmd Fat Scale")) {
			if (AppConfig.connectedDeviceName.contains("Fmd Blood Pre")) {
				byte[] data = service.receivedData;
				if (service.bpAnalyzer == null) {
					service.bpAnalyzer = new PgBpAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BP", "BPDATA", service.bpAnalyzer.parseResponse(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar")) {
				byte[] data = service.receivedData;
				if (service.bsAnalyzer == null) {
					service.bsAnalyzer = new BloodSugarAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BS", "BSDATA", service.bsAnalyzer.parseFrame(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("Sinocare")) {
				byte[] data = service.receivedData;
				if (service.sinocareAnalyzer == null) {
					service.sinocareAnalyzer = new BsAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BS", "BSDATA", service.sinocareAnalyzer.parseResponse(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("BT-BPM")) {
				byte[] data = service.receivedData;
				// The same instance serves the BT-BGM branch. Which method runs, parseBpResponse or
				// parseBsResponse, depends on the name.
				if (service.btMeterAnalyzer == null) {
					service.btMeterAnalyzer = new RdeAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BP", "BPDATA", service.btMeterAnalyzer.parseBpResponse(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("BT-BGM")) {
				byte[] data = service.receivedData;
				if (service.btMeterAnalyzer == null) {
					service.btMeterAnalyzer = new RdeAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BS", "BSDATA", service.btMeterAnalyzer.parseBsResponse(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("BeneCheck")) {
				byte[] data = service.receivedData;
				if (service.beneCheckAnalyzer == null) {
					service.beneCheckAnalyzer = new BloodChemistryAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BS", "BSDATA", service.beneCheckAnalyzer.parseStream(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("YiCheng")) {
				byte[] data = service.receivedData;
				if (service.yiChengAnalyzer == null) {
					service.yiChengAnalyzer = new BloodSugarAnalyzer2();
				}
				service.broadcastData("ACTION_DATA_TO_BS", "BSDATA", service.yiChengAnalyzer.receivePacket(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("RBP")) {
				byte[] data = service.receivedData;
				if (service.rbpAnalyzer == null) {
					service.rbpAnalyzer = new MbbBpAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BP", "BPDATA", service.rbpAnalyzer.parseResponse(data));
				return;
			}
			if (AppConfig.connectedDeviceName.contains("Carenovo")) {
				byte[] data = service.receivedData;
				if (service.carenovoAnalyzer == null) {
					service.carenovoAnalyzer = new KeNuoBtAnalyzer();
				}
				service.broadcastData("ACTION_DATA_TO_BS", "BSDATA", service.carenovoAnalyzer.parseFrame(data));
			}
			// A name matching none of the substrings above returns without any broadcast.
			return;
		}
		byte[] data = service.receivedData;
		if (service.scaleAnalyzer == null) {
			service.scaleAnalyzer = new LeFuScaleAnalyzer();
		}
		// Marked busy before the scale result is broadcast.
		service.scaleBusy = true;
		service.broadcastData("ACTION_DATA_TO_SCALE", "SCALEDATA", service.scaleAnalyzer.parseScale(data));
	}
	
	/**
	 * Returning null means clients cannot bind; the service is only started and stopped.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (dataThread != null) {
			dataThread.close();
			dataThread = null;
		}
		
		IntentFilter filter1 = new IntentFilter();  
		filter1.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);  
		filter1.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);  
		filter1.addAction(BluetoothDevice.ACTION_FOUND);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("ACTION_START_DISCOVERY");  
		filter2.addAction("ACTION_CANCEL_DISCOVERY");  
		filter2.addAction("ACTION_SELECTED_DEVICE");  
		filter2.addAction("ACTION_STOP_SERVICE");
		filter2.addAction("ACTION_DATA_TO_SERVICE");		
		
		// The discovery receiver takes adapter broadcasts, so it is registered without an export
		// flag.
		registerReceiver(this.discoveryReceiver, filter1);
		// From API 33 the export flag can be given. NOT_EXPORTED lets only this app's broadcasts
		// reach the control receiver; before it, the app's own signature permission does.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.controlReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.controlReceiver, filter2, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Clears the running flag, closes the data thread's socket and cancels a pending connect.
		if (dataThread != null) {
			dataThread.running = false;
			dataThread.close();
		}
		if (connectThread != null)
			connectThread.cancel();

		// Both receiver fields are set at construction, so both are unregistered here.
		if (discoveryReceiver != null) 
			unregisterReceiver(discoveryReceiver);
		if (controlReceiver != null) 
			unregisterReceiver(controlReceiver);
		super.onDestroy();
	}
}
