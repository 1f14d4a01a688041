/*
 * Calls BluetoothDevice methods by reflection on the class the caller passes in. Each method is
 * looked up by name and invoked on the device, and the Boolean result is unboxed. cancelPairing
 * and createBond pass reflection failures up to the caller, while setPin catches them.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BluetoothPairUtil {
	static String TAG = "BluetoothPair";

	public BluetoothPairUtil() {
	}

	public static boolean cancelPairing(Class clazz, BluetoothDevice device) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// getMethod finds only public methods, including inherited ones, so clazz must expose a
		// public no-argument method with this name.
		Method method = clazz.getMethod("cancelPairingUserInput");
		return ((Boolean) method.invoke(device)).booleanValue();
	}

	public static boolean createBond(Class clazz, BluetoothDevice device) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Method method = clazz.getMethod("createBond");
		// If the invoked method returns null, the unboxing throws NullPointerException.
		return ((Boolean) method.invoke(device)).booleanValue();
	}

	public static boolean setPin(Class clazz, BluetoothDevice device, String pin) {
		try {
			// Looks up the overload that takes a byte array.
			Method method = clazz.getMethod("setPin", new Class[] { byte[].class });
			// The PIN is sent as its bytes in the platform default charset.
			boolean result = ((Boolean) method.invoke(device, new Object[] { pin.getBytes() })).booleanValue();
			// The invoke result goes only to this log line. Every path, including each caught
			// exception, reaches the final return true.
			Log.e("returnValue", "" + result);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
