/*
 * Base activity for a Bluetooth health measurement that reaches BluetoothClientService only
 * through broadcasts scoped to this app's package. A subclass calls startMeasuring first: it
 * starts the service, registers mReceiver and sets serverStarted, and after that BtScanning asks
 * for device discovery. matchDevice tests a found device's name against blood pressure, blood
 * sugar and scale patterns, in that order. The first match made while connectStatus is 0 cancels
 * the search timeout, informs the subclass through BtActionFoundDev and broadcasts the device so
 * the service connects to it. onDestroy unregisters the receiver and stops the service.
 */
package com.ralvalix.jkezt.health.api;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.ralvalix.jkezt.bluetoothUtil.BluetoothClientService;
import com.ralvalix.jkezt.bluetoothUtil.BluetoothHelper;
import com.ralvalix.jkezt.bluetoothUtil.TransmitBean;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

public abstract class DouMeasureActivity extends Activity {

    protected abstract BluetoothDevice BtActionFoundDev(BluetoothDevice dev, HealthMeasureType type);

    protected abstract void BtActionDataToLow(Object data);

    /**
     * Runs when the 10 s search timeout fires, and 1 s after each BtNotifyUI call.
     */
    protected abstract void BtActionNotFoundDevice();

    protected abstract void BtActionDisconnect();

    protected abstract void BtActionConnectSussess();

    protected abstract void BtActionConnectError();

    HealthMeasureType mType;

    Handler handler = new Handler();
    BluetoothDevice scannedDevice;
    /**
     * Selection gate read by all three match methods: 0 means no device has been picked, and
     * selectDevice sets 1.
     */
    int connectStatus = 0;
    /**
     * Device sent by the no-argument BtConnect; set either by selectDevice or by
     * BtConnect(device).
     */
    private BluetoothDevice selectedDevice;


    /**
     * 开始扫描蓝牙设备
     * 服务已启动时，延迟500毫秒后执行
     */
    public void BtScanning() {

        // Does nothing until startMeasuring has set serverStarted. Once it has, the service is
        // started again after 500 ms, then discovery is asked for with its 10 s timeout.
        if (serverStarted) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // 启动服务
                    Intent i = new Intent();
                    i.setClass(DouMeasureActivity.this, BluetoothClientService.class);
                    // Calling startService on a service that is already running delivers another
                    // onStartCommand to the same instance instead of creating a second one.
                    startService(i);
                }
            }, 500);
            // Both tasks use the same 500 ms delay on one handler, so they run in posting order,
            // and startService is called before StartDiscoveryTask runs.
            handler.postDelayed(new StartDiscoveryTask(this), 500);
        }


    }

    private boolean matchBloodPressure(BluetoothDevice foundDev) {
        final String name = foundDev.getName();

        if (connectStatus == 0) {
            // Substring test on the device name: for example, "BT-BPM 07" matches "BT-BPM". The
            // method returns true only when this call selected the device.
            if (name.contains("Fmd Blood Pre") || name.contains("BT-BPM") || name.contains("RBP")) {
                selectDevice(foundDev, HealthMeasureType.BTBPTYPE);
                return true;
            }
        }

        return false;
    }

    private void selectDevice(BluetoothDevice foundDev, HealthMeasureType type) {
        // The global name stays "" from startMeasuring until a device is selected here.
        AppConfig.connectedDeviceName = foundDev.getName();
        timeoutHandler.removeCallbacks(searchTimeoutTask);
        // Runs before BtConnect, so the subclass learns of the device before the connect broadcast
        // goes out.
        BtActionFoundDev(foundDev, type);
        selectedDevice = foundDev;
        // Taken: later matches wait until resetConnectStatus.
        connectStatus = 1;
        BtConnect();
    }


    final boolean matchBloodSugar(BluetoothDevice foundDev) {

        String name = foundDev.getName();

        if (connectStatus == 0) {
            if (name.contains("Fmd Blood Sugar") || name.contains("Sinocare") || name.contains("YiCheng") || name.contains("BT-BGM") || name.contains("Carenovo")) {
                selectDevice(foundDev, HealthMeasureType.BTBSTYPE);
                return true;
            }
        }

        return false;
    }

    final boolean matchScale(BluetoothDevice foundDev) {
        String name = foundDev.getName();

        if (connectStatus == 0) {
            if (name.contains("Fmd Human Scale") || name.contains("Fmd Fat Scale")) {

                selectDevice(foundDev, HealthMeasureType.BTSCALETYPE);
                return true;
            }
        }

        return false;
    }

    /**
     * Package-level wrapper that keeps the same connectStatus gate and selection side effects as
     * the private blood-pressure match.
     */
    boolean checkBloodPressure(BluetoothDevice foundDev) {
        return matchBloodPressure(foundDev);
    }

    void resetConnectStatus() {
        connectStatus = 0;
    }

    /**
     * 依次按血压计、血糖仪、体重秤匹配设备
     */
    void matchDevice(BluetoothDevice foundDev) {
        // Short-circuit order. A device named "BT-BGM 2" fails the blood pressure test and is
        // selected by matchBloodSugar, so matchScale is never called. When connectStatus is
        // already 1, every test returns false and nothing happens.
        if (!matchBloodPressure(foundDev) && !matchBloodSugar(foundDev)) {
            matchScale(foundDev);
        }
    }

    /**
     * 10秒内未找到设备则超时
     */
    void startSearchTimeout() {
        // Each call replaces searchTimeoutTask, so selectDevice and onDestroy can cancel only the most
        // recently posted timeout.
        searchTimeoutTask = new Runnable() {
            @Override
            public void run() {
                BtActionNotFoundDevice();
            }
        };
        // Fires after 10000 ms unless selectDevice removes it because a device was picked first.
        timeoutHandler.postDelayed(searchTimeoutTask, 10000);
    }


    public void BtConnect() {

        Logger.log("MeasureActivity", "BtConnect:" + selectedDevice);
        // Nothing is sent when no device has been selected.
        if (selectedDevice != null) {
            Intent intent = new Intent("ACTION_SELECTED_DEVICE");
            // setPackage restricts delivery of this action to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("DEVICE", selectedDevice);
            sendBroadcast(intent);
        }
    }


    /**
     * 在子类中调用此方法来连接蓝牙
     *
     * @param device
     */
    public void BtConnect(BluetoothDevice device) {

        // A null device sends nothing and changes no state. A non-null device replaces
        // selectedDevice but leaves connectStatus and AppConfig.connectedDeviceName as they were.
        if (device != null) {

            selectedDevice = device;


            Intent intent = new Intent("ACTION_SELECTED_DEVICE");
            intent.setPackage(getPackageName());
            intent.putExtra("DEVICE", device);
            sendBroadcast(intent);
        }
    }

    public void BtSend(byte[] data, String action) {
        // The bytes do not travel in the intent. They are handed to BluetoothHelper, and the
        // broadcast carries only a new TransmitBean stored under the extra key named by action.
        BluetoothHelper.setPendingData(data);

        TransmitBean transmitBean = new TransmitBean();

        Intent intent = new Intent("ACTION_DATA_TO_SERVICE");
        intent.setPackage(getPackageName());
        intent.putExtra(action, transmitBean);
        sendBroadcast(intent);
    }


    /**
     * Registered in startMeasuring and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new DeviceScanReceiver(this);

    private boolean serverStarted = false;//启动蓝牙接收服务的标识


    /**
     * 取消蓝牙搜索
     */
    public void BtCancelSearch() {
        // Only sends the request to the service; searchTimeoutTask stays posted, so
        // BtActionNotFoundDevice can still fire.
        Intent intent = new Intent("ACTION_CANCEL_DISCOVERY");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    Handler timeoutHandler = new Handler();
    Runnable searchTimeoutTask;

    public void BtNotifyUI() {

        // This uses a fresh Handler rather than timeoutHandler, so removeCallbacks on searchTimeoutTask
        // cannot cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 未找到指定的设备
                BtActionNotFoundDevice();
            }
        }, 1000);

    }


    /**
     * 处理测量业务
     *
     * @param measureType
     */
    protected final void startMeasuring(HealthMeasureType measureType) {
        Intent intent = new Intent();
        intent.setClass(DouMeasureActivity.this, BluetoothClientService.class);
        // The service starts before serverStarted is set, so a BtScanning call made before this
        // method does nothing.
        startService(intent);


        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NOT_FOUND_DEVICE");
        filter.addAction("ACTION_ACTION_DISCOVERY_STARTED");
        filter.addAction("ACTION_FOUND_DEVICE");
        filter.addAction("ACTION_DATA_TO_BP");
        filter.addAction("ACTION_DATA_TO_BS");
        filter.addAction("ACTION_DATA_TO_SCALE");
        filter.addAction("ACTION_CONNECT_SUCCESS");
        filter.addAction("ACTION_CONNECT_ERROR");
        filter.addAction("ACTION_DISCONNECT");
        // Android 13 and later require an export flag. NOT_EXPORTED accepts broadcasts only from
        // this app; before 13, the app's own signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        Logger.log("MeasureActivity", "btbs start server");

        // mType and serverStarted are set only after the receiver has been registered.
        mType = measureType;
        serverStarted = true;
        AppConfig.connectedDeviceName = "";

        // Keeps the screen on and dismisses the keyguard while this window is shown.
        btLcdOn();

    }

    public void startBluetoothSearch() {
        BtScanning();
    }

    public void btLcdOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Cleared first, so a later BtScanning call on this instance posts nothing.
            serverStarted = false;
            timeoutHandler.removeCallbacks(searchTimeoutTask);

            Intent stopIntent = new Intent("ACTION_STOP_SERVICE");
            stopIntent.setPackage(getPackageName());
            sendBroadcast(stopIntent);

            // If startMeasuring never ran, unregisterReceiver throws IllegalArgumentException. The
            // catch logs it, and the stopService call below is then skipped.
            unregisterReceiver(mReceiver);
            Intent intent = new Intent();
            intent.setClass(this, BluetoothClientService.class);
            stopService(intent);
            Logger.log("MeasureActivity", "btbs stop server");
        } catch (Exception e) {
            Logger.log("MeasureActivity", e.toString());
        }
    }
}
