/*
 * Runs a BLE scan through BleWrapper and reports the first advertising device whose name contains
 * one of the substrings known for the requested measure type. initBtScan must run first: it stores
 * the type, routes each device the wrapper finds to handleFoundDevice, asks the user to turn
 * Bluetooth on if it is off, then initializes the wrapper and starts scanning. handleFoundDevice
 * picks a name check by btType, and a match goes through foundDevice, which records the name in
 * AppConfig.connectedDeviceName, cancels the timeout and calls the listener. If nothing matches
 * within 10 s, the timeout runnable reports a null device with BTALLTYPE instead. The listener
 * must be set with setOnNotifofFound before a match or a timeout, because both call it directly.
 */
package com.ralvalix.jkezt.bluetooth.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

public class DouBleScanning {

    private static final String TAG = "BleScanning";
    private static final int ENABLE_BT_REQUEST_ID = 1;
    /**
     * 10 * 1000 ms = 10 s, passed to postDelayed as milliseconds.
     */
    private static final long SCANNING_TIMEOUT = 10*1000;/*定义最长扫描时间*/
    /**
     * Runnable of the most recently armed timeout; removeCallbacks needs this same instance to
     * cancel it.
     */
    Runnable timeout;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * timeout runs on that thread.
     */
    Handler mHandler = new Handler();
    BleWrapper mBleWrapper = null;
    private Activity mActivity;

    /**
     * Receives a matched device with its type, or a null device with BTALLTYPE when the scan times
     * out.
     */
    public interface OnNotifofFound {
        public void OnNotif(BluetoothDevice device, HealthMeasureType type);
    }

    OnNotifofFound mOnNotifofFound = null; /*发现设备后通知的回调函数*/
    private HealthMeasureType btType;
    private int foundFlag = 0;

    /**
     * Only rssi-independent name matching is done. A btType not listed below makes every device
     * pass unreported, and BTBPBLETYPE shares the blood-pressure check.
     */
    public void handleFoundDevice(final BluetoothDevice device, final int rssi,
                                  final byte[] scanRecord) {

        // Every check calls contains on the name, so unnamed devices must be dropped before
        // dispatch.
        if (device.getName() == null) {
            return;/*过滤掉名字为空的设备*/
        }

        if ((btType == HealthMeasureType.BTBPTYPE) || (btType == HealthMeasureType.BTBPBLETYPE)) {
            checkBpName(device);
        } else if (btType == HealthMeasureType.BTBSTYPE) {
            checkBsName(device);
        } else if (btType == HealthMeasureType.BTSCALETYPE) {
            checkScaleName(device);
        } else if (btType == HealthMeasureType.BTTEMPERATURETYPE) {
            checkTptName(device);
        } else if (btType == HealthMeasureType.BTUATYPE) {
            checkUaName(device);
        } else if (btType == HealthMeasureType.BTCHOLTYPE) {
            checkCholName(device);
        } else if (btType == HealthMeasureType.BTALLTYPE) {
            checkAllName(device);
        }
    }

    private boolean checkScaleName(BluetoothDevice device) {
    	boolean rc = false;
    	// Any nonzero foundFlag makes every check return false without reporting, so
    	// checkAllName matches nothing either.
    	if(foundFlag!=0){
    		return rc;
    	}
        // contains matches a substring, so a name such as "Fmd Fat Scale 01" still matches.
        if (device.getName().contains("Fmd Human Scale") || device.getName().contains("Fmd Fat Scale")) {
            rc = true;
            this.foundDevice(device, HealthMeasureType.BTSCALETYPE);
        }
        return rc;
    }

    /*体温*/
    private boolean checkTptName(BluetoothDevice device) {
    	boolean rc = false;
    	if(foundFlag!=0){
    		return rc;
    	}
        if (device.getName().contains("IR Thermo")) {
            rc = true;
            this.foundDevice(device, HealthMeasureType.BTTEMPERATURETYPE);
        }
        return rc;
    }

    /*尿常规*/
    private boolean checkUaName(BluetoothDevice device) {
    	boolean rc = false;
    	if(foundFlag!=0){
    		return rc;
    	}
        // "BeneCheck" is also accepted by the cholesterol and blood-sugar checks; the type
        // reported depends on which check runs.
        if (device.getName().contains("BeneCheck")) {
            rc = true;
            this.foundDevice(device, HealthMeasureType.BTUATYPE);
        }
        return rc;
    }
    
    /*胆固醇*/
    private boolean checkCholName(BluetoothDevice device) {
        boolean rc = false;
        if(foundFlag!=0){
    		return rc;
    	}
        if (device.getName().contains("BeneCheck")) {
            rc = true;
            this.foundDevice(device, HealthMeasureType.BTCHOLTYPE);
        }
        return rc;
    }

    /*血压*/
    private boolean checkBpName(BluetoothDevice device) {
    	boolean rc = false;
    	if(foundFlag!=0){
    		return rc;
    	}
        // Substring tests: "RBP" matches any name containing those three letters.
        if (device.getName().contains("Fmd Blood Pre")
                || device.getName().contains("Jkez Blood Pre")
                || device.getName().contains("Yuwell BloodPressure")
                || device.getName().contains("BT-BPM")
                || device.getName().contains("RBP")
                || device.getName().contains("eBlood-Pressure")
                || device.getName().contains("Bluetooth BP")) {
        	// Only "Jkez Blood Pre" devices are reported as BTBPBLETYPE; every other match is
        	// reported as BTBPTYPE, whichever of the two types was requested.
        	HealthMeasureType type = HealthMeasureType.BTBPTYPE;
        	if (device.getName().contains("Jkez Blood Pre")) {
        		type = HealthMeasureType.BTBPBLETYPE;
        	}
            rc = true;
            this.foundDevice(device, type);
            
        }
        return rc;
    }

    /*血糖*/
    private boolean checkBsName(BluetoothDevice device) {
    	boolean rc = false;
    	if(foundFlag!=0){
    		return rc;
    	}
        if (device.getName().contains("Yuwell Glucose")
                || device.getName().contains("Fmd Blood Sugar")
                || device.getName().contains("Sinocare")
                || device.getName().contains("finltop")
                || device.getName().contains("BT-BGM")
                || device.getName().contains("Carenovo")
                || device.getName().contains("BeneCheck")) {
            rc = true;
            this.foundDevice(device, HealthMeasureType.BTBSTYPE);
            
        }
        return rc;
    }

    /**
     * Checks run in this order and the first match wins, so a name matching several lists gets the
     * earlier type: "BeneCheck" is reported as BTBSTYPE, never as urine or cholesterol.
     */
    private boolean checkAllName(BluetoothDevice device) {
    	 if (checkBpName(device)) {
    		return true;
    	}else if (checkBsName(device)) {
    		return true;
    	}else if (checkUaName(device)) {
    		return true;
    	}else if (checkCholName(device)) {
    		return true;
    	}else if (checkScaleName(device)) {
    		return true;
    	}else if (checkTptName(device)) {
    		return true;
    	}
    	return false;
    }

    /**
     * Scanning is not stopped here; stopBleScanning does that separately.
     */
    private void foundDevice(BluetoothDevice device, HealthMeasureType type) {
        Logger.log(TAG, "found " + device.getName());
        AppConfig.connectedDeviceName = device.getName();
        mHandler.removeCallbacks(timeout);
        mOnNotifofFound.OnNotif(device, type);
    }

    /**
     * 设置扫描超时
     */
    private void addScanningTimeout() {
        // Only the latest scan's timeout stays pending.
        mHandler.removeCallbacks(timeout);
        // If no wrapper exists the runnable returns without notifying; otherwise it reports a null
        // device so the listener can tell a timeout from a match.
        timeout = new Runnable() {
            @Override
            public void run() {
                if (mBleWrapper == null) {
                    return;
                }
                mOnNotifofFound.OnNotif(null, HealthMeasureType.BTALLTYPE);
                Logger.log(TAG, "scann timeout");
                mHandler.removeCallbacks(timeout);
            }
        };
        mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
    }

    /**
     * The wrapper gets a Null-adapter callback that overrides only uiDeviceFound. The enable
     * request is asynchronous, and initialize and startBleScanning run at once without waiting for
     * its result.
     */
    public void initBtScan(Activity activity, BleWrapperUiCallbacks cb, HealthMeasureType type) {
        mActivity = activity;
        btType = type;
        mBleWrapper = new BleWrapper(activity, new BleWrapperUiCallbacks.Null() {
            @Override
            public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                handleFoundDevice(device, rssi, scanRecord);
            }
        });
        if (!mBleWrapper.isBtEnabled()) {
            /*ask user to turn on BT*/
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
        }

        mBleWrapper.initialize();

        startBleScanning();
    }

    public void setOnNotifofFound(OnNotifofFound listener) {
        mOnNotifofFound = listener;
    }

    /**
     * Requires initBtScan first. mBleWrapper is null until then. Arms a fresh 10 s timeout on
     * every call.
     */
    public void startBleScanning() {
        addScanningTimeout();
        mBleWrapper.startScanning();
    }

    /**
     * Cancels the pending timeout first so no timeout report arrives after the stop; requires
     * initBtScan to have run.
     */
    public void stopBleScanning() {
        mHandler.removeCallbacks(timeout);
        mBleWrapper.stopScanning();
    }

}
