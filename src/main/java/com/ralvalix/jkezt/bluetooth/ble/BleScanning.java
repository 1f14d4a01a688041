/*
 * Scans for Bluetooth Low Energy health devices and reports the first one whose advertised name
 * fits the chosen kind of measurement. initBtScan stores that kind and builds a BleWrapper whose
 * device-found callback feeds handleFoundDevice. It then asks the user to turn Bluetooth on if it
 * is off, initializes the wrapper and starts a scan. handleFoundDevice picks a name list by kind;
 * a match goes through foundDevice, which stops the scan, cancels the 20-second timeout and hands
 * the device to the OnNotifofFound listener, while the timeout hands it null instead. The listener
 * must be set with setOnNotifofFound before either can fire.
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

public class BleScanning {

    /**
     * Called without a null check by foundDevice and by the timeout.
     */
    BleScanning.OnNotifofFound mOnNotifofFound = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the timeout runs on that thread. Constructing it on a thread without a Looper throws.
     */
    Handler mHandler = new Handler();
    private Activity mActivity;
    /**
     * Null until initBtScan runs. startBleScanning and onPause dereference it directly.
     */
    BleWrapper mBleWrapper = null;
    /**
     * Request code for the enable-Bluetooth prompt. The result arrives in the activity's
     * onActivityResult, not here.
     */
    private final static int ENABLE_BT_REQUEST_ID = 1;
    private static final long SCANNING_TIMEOUT = 20 * 1000; //20 seconds
    private HealthMeasureType btType;
    private static final String TAG = "BleScanning";
    /**
     * Becomes 1 on the first match, so later scan results are ignored. startBleScanning sets it
     * back to 0, so each scan reports at most one found device.
     */
    private int foundFlag = 0;

    public BleScanning() {
    }

    /**
     * Each call cancels the runnable posted earlier before it replaces the timeout field, so only
     * the latest scan's timeout is pending and foundDevice can cancel it.
     */
    private void addScanningTimeout() {
        // Cancels the runnable posted by an earlier call before replacing the field.
        mHandler.removeCallbacks(timeout);
        timeout = new Runnable() {
            @Override
            public void run() {

                // With no wrapper, the timeout ends without telling the listener.
                if (mBleWrapper == null) return;
                mBleWrapper.stopScanning();
                // Null tells the listener that the scan ended with no matching device.
                mOnNotifofFound.OnNotif(null);
                //设备扫描超时
                Logger.log(TAG, "scann timeout");
                mHandler.removeCallbacks(timeout);
            }
        };
        mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
    }

    Runnable timeout;

    /**
     * BTBPTYPE and BTBPBLETYPE share the blood pressure list. Any other kind, or a null one,
     * matches nothing, so the scan runs until the timeout.
     */
    public void handleFoundDevice(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

        // Unnamed devices never match and never set foundFlag.
        if (device.getName() == null) return; // 没有设备名称直接不予考虑
        if (btType == HealthMeasureType.BTBPTYPE || btType == HealthMeasureType.BTBPBLETYPE) {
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
        } else if (btType == HealthMeasureType.BTSPO2HTYPE) {
            checkSPO2HName(device);
        } else if (btType == HealthMeasureType.BTALLTYPE) {
            checkAllName(device);
        }
    }

    /**
     * Matching uses case-sensitive String.contains, so any name that holds the text counts, such
     * as "BeneCheck 2". "BeneCheck" also appears in checkUaName, checkBsName and checkAllName.
     */
    private void checkCholName(BluetoothDevice device) {
        if (foundFlag == 0) {
            if (device.getName().contains("BeneCheck")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("CardioChek Meter")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    private void checkEarName(BluetoothDevice device) {
        if (foundFlag == 0) {
            if (device.getName().contains("ClinkBlood")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }
    private void checkSPO2HName(BluetoothDevice device) {
        if (foundFlag == 0) {
            if (device.getName().contains("POD")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    /**
     * Under BTALLTYPE, only the last two of these four names are checked.
     */
    private void checkScaleName(BluetoothDevice device) {
        if (foundFlag == 0) {
            if ((device.getName().contains("Fmd Human Scale")) || (device.getName().contains("Fmd Fat Scale")) || (device.getName().contains("SENSSUN FAT")) || (device.getName().contains("SWAN"))) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    private void checkTptName(BluetoothDevice device) {
        if (foundFlag == 0) {
            if (device.getName().contains("IR Thermo")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    private void bleMissing() {

    }

    private void btDisabled() {

    }

    private void checkUaName(BluetoothDevice device) {
        if (foundFlag == 0) {
            if (device.getName().contains("BeneCheck")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    // 判断血压设备的名字
    private void checkBpName(BluetoothDevice device) {
        // Every branch does the same thing, so all that counts is whether some entry matches.
        // Short entries such as "RBP" match any name that contains them, for example "XRBP1".
        if (foundFlag == 0) {
            if (device.getName().contains("Fmd Blood Pre")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Jkez Blood Pre")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Yuwell BloodPressure")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("BT-BPM")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("RBP")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("eBlood-Pressure")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Bluetooth BP")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    // 判断血糖设备的名字
    private void checkBsName(BluetoothDevice device) {
        // Same entries as the glucose part of checkAllName.
        if (foundFlag == 0) {
            if (device.getName().contains("Yuwell Glucose")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Fmd Blood Sugar")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Sinocare")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("finltop")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("BT-BGM")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Carenovo")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("BeneCheck")) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }


    // 混合
    private void checkAllName(BluetoothDevice device) {
        // Joins the entries of checkBpName, checkBsName, checkCholName, checkSPO2HName,
        // checkTptName and checkEarName, plus two of the scale names. A device whose name matches
        // several entries is still reported once.
        if (foundFlag == 0) {
            if (device.getName().contains("Fmd Blood Pre")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Jkez Blood Pre")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Yuwell BloodPressure")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("BT-BPM")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("RBP")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("eBlood-Pressure")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Bluetooth BP")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Yuwell Glucose")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Fmd Blood Sugar")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Sinocare")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("finltop")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("BT-BGM")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("Carenovo")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("BeneCheck")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("ClinkBlood")) { //耳温枪
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("IR Thermo")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("POD")) {
                foundDevice(device);
                foundFlag = 1;
            } else if (device.getName().contains("CardioChek Meter")) { //胆固醇
                foundDevice(device);
                foundFlag = 1;
            } else if ((device.getName().contains("SENSSUN FAT")) || (device.getName().contains("SWAN"))) {
                foundDevice(device);
                foundFlag = 1;
            }
        }
    }

    /**
     * Stops the scan and cancels the timeout before calling the listener, so the pending timeout
     * no longer fires for this scan. AppConfig.connectedDeviceName is set first, so the listener
     * can read it. The listener runs inside the scan callback, and callers set foundFlag only
     * after this returns.
     */
    private void foundDevice(final BluetoothDevice device) {
        Logger.log(TAG, "found " + device.getName());
        AppConfig.connectedDeviceName = device.getName();
        mBleWrapper.stopScanning();
        mHandler.removeCallbacks(timeout);
        mOnNotifofFound.OnNotif(device);
    }

    /**
     * Each call builds a new BleWrapper and starts a scan. Only its uiDeviceFound callback is
     * overridden, which routes scan results into handleFoundDevice.
     */
    public void initBtScan(final Activity activity, BleWrapperUiCallbacks callbacks, final HealthMeasureType measType) {

        this.mActivity = activity;
        btType = measType;

        mBleWrapper = new BleWrapper(activity, new BleWrapperUiCallbacks.Null() {

            @Override
            public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record) {
                handleFoundDevice(device, rssi, record);
            }

        });

        // Ask the user to enable BT if it is off
        if (mBleWrapper.isBtEnabled() == false) {
            // The prompt is asynchronous: initialize and startBleScanning below run at once,
            // without waiting for the user's answer.
            Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.mActivity.startActivityForResult(enableAdapter, ENABLE_BT_REQUEST_ID);
        }

        mBleWrapper.initialize();
        startBleScanning();
    }

    // 停止扫描
    public void onPause() {
        // Stops only the scan. The posted timeout stays, so the listener can still get null when
        // it fires.
        mBleWrapper.stopScanning();
    }

    public void setOnNotifofFound(BleScanning.OnNotifofFound mOnNotifofFound) {
        this.mOnNotifofFound = mOnNotifofFound;
    }

    // Receives the found device, or null when scanning timed out
    public static interface OnNotifofFound {
        void OnNotif(BluetoothDevice device);
    }

    //开始扫描
    public void startBleScanning() {
        // Arms a fresh 20 s timeout on every call; a new scan may find a device again.
        foundFlag = 0;
        addScanningTimeout();
        mBleWrapper.startScanning();
    }
}
