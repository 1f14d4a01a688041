/*
 * Abstract base activity that runs a Bluetooth measurement session by sending and receiving
 * broadcasts with BluetoothClientService rather than driving the radio directly. startMeasure must
 * run first: it starts the service, registers the receiver for the service's action strings, sets
 * scanning, and schedules either a not-found notice or discovery. The found*Device methods connect
 * the first device whose name matches, guarded by the shared state field. connectDevice cancels
 * the scan timeout, records the name in AppConfig and broadcasts the selection. onDestroy undoes
 * the setup, and subclasses supply the BtAction* callbacks.
 */
package com.ralvalix.jkezt.health.api;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.WindowManager;

import com.ralvalix.jkezt.bluetoothUtil.BluetoothClientService;
import com.ralvalix.jkezt.bluetoothUtil.BluetoothHelper;
import com.ralvalix.jkezt.bluetoothUtil.TransmitBean;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

/**
 * 测量界面基类
 */
public abstract class MeasureActivity extends Activity {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG = "MeasureActivity";

    // ===========================================================
    // Fields
    // ===========================================================

    /**
     * 状态开关
     */
    int state = 0;
    /**
     * handler对象
     */
    Handler handler = new Handler();
    /**
     * 超时任务
     */
    Runnable timeoutTask;
    /**
     * handler对象
     */
    Handler delayHandler = new Handler();
    /**
     * 连接的设备
     */
    private BluetoothDevice connectedDevice;
    /**
     * 选择设备的标志
     */
    protected boolean scanning = false;
    /**
     * 接收蓝牙广播的消息
     */
    private BroadcastReceiver receiver = new MeasureReceiver(this);
    /**
     * 选择的设备
     */
    BluetoothDevice selectedDevice;
    /**
     * 测试的类型
     */
    HealthMeasureType measureType;

    // ===========================================================
    // Abstract actions, these should interact with device or UI events
    // ===========================================================

    /**
     * 连接的设备找不到
     */
    protected abstract void BtActionNotFoundDevice();

    /**
     * 找到设备
     * @param device 设备
     * @return 找到的设备
     */
    protected abstract BluetoothDevice BtActionFoundDev(BluetoothDevice device);

    /**
     * 设备断开连接
     */
    protected abstract void BtActionDisconnect();

    /**
     * 连接设备成功
     */
    protected abstract void BtActionConnectSussess();

    /**
     * 连接失败
     */
    protected abstract void BtActionConnectError();

    /**
     * Data arrives as a plain Object, so each subclass casts it to the type it expects.
     */
    protected abstract void BtActionDataToLow(Object data);

    // ===========================================================
    // Protected functions
    // ===========================================================
    /**
     * 连接设备
     */
    private void connectDevice(BluetoothDevice chooseDev) {
        // The name is stored in AppConfig first because characteristic matching after service
        // discovery, and the reconnect check, read AppConfig.connectedDeviceName and not this
        // device object.
        AppConfig.connectedDeviceName = chooseDev.getName();
        // Cancelling the stored timeout keeps ScanTimeoutRunnable from firing once a device has
        // been chosen.
        delayHandler.removeCallbacks(timeoutTask);
        // The device returned by BtActionFoundDev is ignored; the argument itself is what gets
        // connected.
        BtActionFoundDev(chooseDev);
        // connectedDevice must be set before BtConnect, which broadcasts only when it is non-null.
        connectedDevice = chooseDev;
        BtConnect();
    }

    /**
     * 发现血压计时连接（只连接第一个）
     */
    void foundBpDevice(BluetoothDevice device) {
        // The match is a case-sensitive substring test on the device name, and state 0 means
        // nothing has been chosen yet. Example: with state 0, a name containing any listed
        // substring connects and sets state to 1. A second matching device found later is then
        // ignored until resetState.
        if (state == 0 && (device.getName().contains("Fmd Blood Pre") || device.getName().contains("BT-BPM")
                || device.getName().contains("RBP"))) {
            connectDevice(device);
            state = 1;
        }
    }

    /**
     * 发现血糖仪时连接（只连接第一个）
     */
    void foundBsDevice(BluetoothDevice device) {
        // Same first-match rule as foundBpDevice, with its own name list. state is shared, so a
        // match in any found* method blocks all of them.
        if (state == 0 && (device.getName().contains("Fmd Blood Sugar") || device.getName().contains("Sinocare")
                || device.getName().contains("YiCheng") || device.getName().contains("BT-BGM")
                || device.getName().contains("Carenovo"))) {
            connectDevice(device);
            state = 1;
        }
    }

    /**
     * 发现体重秤时连接（只连接第一个）
     */
    void foundScaleDevice(BluetoothDevice device) {
        // Because state is shared with the other found* methods, a match here after another device
        // was chosen is ignored.
        if (state == 0
                && (device.getName().contains("Fmd Human Scale") || device.getName().contains("Fmd Fat Scale"))) {
            connectDevice(device);
            state = 1;
        }
    }

    /**
     * 重置状态开关，允许再次连接
     */
    void resetState() {
        // Nothing else in this class sets state back to 0, so call this before expecting another
        // found* match to connect.
        state = 0;
    }

    /**
     * 发现任一支持的设备时连接（只连接第一个）
     */
    void foundAnyDevice(BluetoothDevice device) {
        // The name list joins the three lists above, so whichever supported kind is seen first
        // gets connected.
        if (state == 0
                && (device.getName().contains("Fmd Human Scale") || device.getName().contains("Fmd Fat Scale")
                || device.getName().contains("Fmd Blood Pre") || device.getName().contains("BT-BPM")
                || device.getName().contains("RBP") || device.getName().contains("Fmd Blood Sugar")
                || device.getName().contains("Sinocare") || device.getName().contains("YiCheng")
                || device.getName().contains("BT-BGM") || device.getName().contains("Carenovo"))) {
            connectDevice(device);
            state = 1;
        }
    }

    /**
     * 开始10秒的搜索超时计时
     */
    void startTimeout() {
        // Each call overwrites timeoutTask with a new runnable. Only the most recent one can be
        // cancelled by connectDevice or onDestroy; an earlier posted one stays scheduled.
        timeoutTask = new ScanTimeoutRunnable(this);
        delayHandler.postDelayed(timeoutTask, 10000L);
    }

    /**
     * 停止扫描设备
     */
    public void BtCancelSearch() {
        // Cancellation is requested by broadcast; this method neither waits for nor checks the
        // result.
        Intent intent = new Intent("ACTION_CANCEL_DISCOVERY");
        sendBroadcast(intent);
    }

    public void BtConnect() {
        Logger.log(TAG, "BtConnect:" + connectedDevice);
        // With no chosen device nothing is sent, for example when this is called before any found*
        // method has matched.
        if (connectedDevice != null) {
            Intent intent = new Intent("ACTION_SELECTED_DEVICE");
            intent.putExtra("DEVICE", connectedDevice);
            sendBroadcast(intent);
        }
    }

    /**
     * 测试超时提示
     */
    public void BtNotifyUI() {
        // A fresh local Handler is used, so the posted NotFoundRunnable cannot be removed through
        // the handler fields.
        Handler handler = new Handler();
        handler.postDelayed(new NotFoundRunnable(this), 1000);
    }

    /**
     * 开始搜索设备
     */
    public void BtScanning() {
        // scanning is false before startMeasure and after onDestroy, so calls made outside a
        // session schedule nothing.
        if (!scanning) return;
        handler.postDelayed(new StartDiscoveryRunnable(this), 500);
    }

    /**
     * 蓝牙发送数据
     *
     * @param data     发送的数据
     * @param packName 数据的键名
     */
    public void BtSend(byte[] data, String packName) {
        // The payload is staged through BluetoothHelper.setPendingData. The intent carries only a
        // new TransmitBean under the packName key, such as "BSDATA" or "BPDATA" used by the result
        // senders.
        BluetoothHelper.setPendingData(data);
        TransmitBean tb = new TransmitBean();
        Intent intent = new Intent("ACTION_DATA_TO_SERVICE");
        intent.putExtra(packName, tb);
        sendBroadcast(intent);
    }

    /**
     * 开始测量数据
     *
     * @param measure 测量类型
     * @param check   为true时只提示未找到设备，否则延时开始搜索
     */
    protected final void startMeasure(HealthMeasureType measure, boolean check) {
        // The service is started before the receiver is registered and before any delayed
        // discovery is posted.
        Intent intent = new Intent(MeasureActivity.this, BluetoothClientService.class);
        startService(intent);
        // Only these action strings reach the receiver, so a new service action must also be added
        // here.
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
        // Android 13 and later take the RECEIVER_NOT_EXPORTED flag. Older versions instead accept
        // only senders holding a package-specific permission, and the null scheduler runs
        // onReceive on the main thread.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        Logger.log(TAG, "btbs start server");
        this.measureType = measure;
        this.scanning = true;
        // Clears the name left from an earlier session, so name-based checks cannot match the
        // previous device before connectDevice records a new one.
        AppConfig.connectedDeviceName = "";
        btLcdOn();
        // With check true, only the not-found notice is scheduled, after 1 s. Otherwise
        // DiscoveryStartedRunnable runs after 2 s.
        if (check) {
            BtNotifyUI();
        } else {
            handler.postDelayed(new DiscoveryStartedRunnable(this), 2000);
        }
    }

    /**
     * 设置屏幕常亮并解除锁屏
     */
    public void btLcdOn() {
        // Both flags stay on the window for its lifetime; nothing in this class clears them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // scanning is cleared first, so a later BtScanning call posts nothing.
            scanning = false;
            delayHandler.removeCallbacks(timeoutTask);
            Intent intent = new Intent("ACTION_STOP_SERVICE");
            // The stop broadcast is sent while the receiver is still registered.
            sendBroadcast(intent);
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, for example when startMeasure was not called; the catch below logs it.
            unregisterReceiver(receiver);
            stopService(new Intent(MeasureActivity.this, BluetoothClientService.class));
            Logger.log(TAG, "btbs stop server");
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }
}
