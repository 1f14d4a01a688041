/*
 * Static Bluetooth helpers. The default adapter is fetched once at class load and is null on a
 * device without Bluetooth, so both toggles check it first. pendingData holds whatever array is
 * handed in.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;

import java.util.UUID;

public final class BluetoothHelper {
	/**
	 * Fetched once when the class loads, so each method here shares this one adapter.
	 */
	public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	public static byte pendingData[] = null;
	/**
	 * ClientHandler message that starts classic discovery; distinct from the connection codes 2 to 5.
	 */
	public static final int MESSAGETYPE_START_DISCOVERY = 1;
	/**
	 * Parsed once at class load; fromString would throw on a malformed string.
	 */
	public static UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BluetoothHelper() {
	}

	public static void disableBluetooth() {
		if (adapter != null)
			adapter.disable();
	}

	public static void enableBluetooth() {
		// Skipping enable() when the adapter is already on avoids a redundant request.
		if (adapter != null && !adapter.isEnabled())
			adapter.enable();
	}

	public static void setPendingData(byte data[]) {
		// Stores the caller's array reference, so later changes to that array show here.
		pendingData = data;
	}
}
