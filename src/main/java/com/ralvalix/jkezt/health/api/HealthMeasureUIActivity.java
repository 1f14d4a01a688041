/*
 * Links an Android activity to Bluetooth health meters and sends their decoded readings to
 * per-device handlers and a HealthMeasureListener. initBluetooth stores the measure type and
 * listener, then starts measuring. BLE callbacks then post small task objects, either onto the UI
 * thread or after delays on Handlers; these tasks discover characteristics, enable notifications
 * and write device commands. Decoded readings come back through BtActionDataToHigh and
 * BtActionDataToLow, which choose a handler by substring match on AppConfig.connectedDeviceName,
 * so the first matching branch wins. The resumed flag gates both entry points, and the shared
 * sendRunnable is cancelled on connection error, on both disconnect callbacks and in onDestroy.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import com.ralvalix.cholesterol.analyze.BloodChemistryAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.cholesterol.analyze.BsAnalyzer;
import com.ralvalix.cholesterol.analyze.BtScaleAnalyzer;
import com.ralvalix.cholesterol.analyze.CholesterolAnalyzer;
import com.ralvalix.cholesterol.analyze.KeNuoBtAnalyzer;
import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;
import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.cholesterol.analyze.RdeAnalyzer;
import com.ralvalix.cholesterol.analyze.TemperatureAnalyzer;
import com.ralvalix.cholesterol.analyze.YuWellAnalyzer;
import com.ralvalix.jkezt.bluetooth.ble.BleScanning;
import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.bluetooth.ble.BleWrapperUiCallbacks;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.api.analyzeui.BpErrorHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpOutcomeHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpReadingHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpStateHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpStatusHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BsDataDispatcher;
import com.ralvalix.jkezt.health.api.analyzeui.BsProcessHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BsResultHandler;
import com.ralvalix.jkezt.health.api.analyzeui.MeasureDispatcher;
import com.ralvalix.jkezt.health.api.analyzeui.MeasureMessenger;
import com.ralvalix.jkezt.health.api.analyzeui.MeasureResultHandler;
import com.ralvalix.jkezt.health.api.analyzeui.TemperatureResultHandler;
import com.ralvalix.jkezt.health.api.analyzeui.WeightResultHandler;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.AppVersion;
import com.ralvalix.jkezt.utils.Logger;

import java.util.Iterator;
import java.util.List;

public class HealthMeasureUIActivity extends MeasureActivity implements BleWrapperUiCallbacks {

    private static final String TAG = "HealthMeasureActivity";
    BloodSugarAnalyzer bloodSugarAnalyzer;
    /**
     * dataCharacteristic receives the start command and "BT:0" writes; characteristic is the one
     * enableNotification turns notifications on for.
     */
    BluetoothGattCharacteristic dataCharacteristic, characteristic;
    BleWrapper bleWrapper = null;
    BleScanning bleScanning = null;
    /**
     * Bound to the thread that builds the activity. It is the only Handler whose callbacks are
     * ever removed, so sendRunnable is posted here to stay cancellable; tasks posted on fresh
     * Handlers elsewhere are not affected by these removeCallbacks calls.
     */
    Handler handler = new Handler();
    PgBpAnalyzer pgBpAnalyzer = null;
    YuWellAnalyzer yuWellAnalyzer = null;
    RdeAnalyzer rdeAnalyzer = null;
    MbbBpAnalyzer mbbBpAnalyzer = null;
    BpAnalyzer bpAnalyzer = null;
    BpPacketParser bpPacketParser = null;
    TemperatureAnalyzer temperatureAnalyzer = null;
    BsAnalyzer bsAnalyzer = null;
    BloodChemistryAnalyzer bloodChemistryAnalyzer = null;
    BloodSugarAnalyzer2 bloodSugarAnalyzer2 = null;
    CholesterolAnalyzer cholesterolAnalyzer = null;
    KeNuoBtAnalyzer keNuoBtAnalyzer = null;
    HealthMeasureListener listener;
    BtScaleAnalyzer btScaleAnalyzer = null;
    HealthMeasureType measureType;
    /**
     * Cleared in onPause and set in onResume and initBluetooth; while false, both data entry
     * points drop readings instead of queueing them.
     */
    private boolean resumed = true;
    /**
     * Worked out in initBluetooth from the measure type and passed to startMeasure.
     */
    boolean bleRequired = false;
    /**
     * A single instance is reused for every scheduled send; its step starts at 0 and is changed
     * only through scheduleSend.
     */
    CharacteristicSendRunnable sendRunnable = new CharacteristicSendRunnable(this, (byte) 0);


    private void sendStartCommand(final BluetoothGattCharacteristic characteristic) {
        // Uses a new Handler with a 2 s delay, so a pending start command survives disconnects.
        // Both the scale type-200 resend and requestStartCommand come through here.
        new Handler().postDelayed(new SendStartCommandTask(this, characteristic), 2000);
    }
    /*延时发送蓝牙消息*/
    final void sendDelayed(BluetoothGattCharacteristic characteristic, String command, int delay, int step) {
        // Each call gets its own Handler, so several delayed writes can be pending at once. The
        // step travels with the command into DataSendTask.
        new Handler().postDelayed(new DataSendTask(this, step, characteristic, command), delay);
    }

    /* Restarts the shared send runnable with the given step after the given delay. */
    static void scheduleSend(HealthMeasureUIActivity activity, long delay, int step) {
        // Removing first keeps at most one run pending. Because setStep changes the shared object,
        // an older pending run would otherwise fire with the new step; calling with 1000 ms then
        // 200 ms leaves only the 200 ms run.
        activity.handler.removeCallbacks(activity.sendRunnable);
        activity.sendRunnable.setStep(step);
        activity.handler.postDelayed(activity.sendRunnable, delay);
    }

    static void sendCommand(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic, String command) {
        // Fixed 1 s delay and step 4 for every command sent this way.
        activity.sendDelayed(characteristic, command, 1000, 4);
    }

    /*蓝牙血压数据*/
    private void handleBpData(BTBpData obj) {
        BpErrorHandler.handleBpData(this, obj, this.listener);
    }

    /*处理蓝牙血压状态值*/
    private void handleBpState(BTBpData obj, int step) {
        // The step is wrapped in a BtStepListener: the high-data path passes 4, the low-data path
        // 2.
        BpStateHandler.handleBpState(this, obj, this.listener, new BtStepListener(this,step));
    }
    /*处理蓝牙血糖结果*/
    private void handleBsResult(BTBsData obj) {
        BsResultHandler.handleBsResult(this, obj, this.listener);
    }
    /*蓝牙血糖*/
    private void handleBsDataWithStep(BTBsData obj, int step) {
        // Type 1 readings get "BT:0" written on the write characteristic 500 ms later, and the
        // result is handled right away.
        if (1 == obj.getType()) {
            sendDelayed(dataCharacteristic, "BT:0", 500, step);
        }
        BpErrorHandler.handleBsData(this, obj, this.listener);
    }

    private void handleScaleData(BtScaleData btScaleData) {
        // Readings not marked as ended are ignored, so only a complete scale reading reaches the
        // checks below.
        if (!btScaleData.isIsEnd()) {
            return;
        }
        // Type 200 is not reported; instead the start command is written again after 2 s.
        if (200 == btScaleData.getType()) {
            Logger.log(TAG, "frk write again");
            sendStartCommand(dataCharacteristic);
            return;
        }
        WeightResultHandler.handleWeightResult(this, btScaleData, this.listener);
    }

    private void dispatchValue(Object object) {
        // Dispatches with the current measureType, set by initBluetooth.
        MeasureDispatcher.dispatchMeasure(this, object, this.measureType, this.listener);
    }

    static void reconnect(HealthMeasureUIActivity activity, BluetoothDevice device) {
        // Nothing happens if the device is null or the measurement has ended (onDestroy) when the
        // task runs.
        if (device != null && activity.scanning) {
            activity.bleWrapper.connect(device.getAddress(), false);
        }
    }


    /*蓝牙血压状态*/
    private void handleBpStatusStep(BTBpData obj, int step) {
        // The step goes into a MeasureResultSender, 4 from the high-data path and 2 from the
        // low-data path.
        BpStatusHandler.handleBpStatus(this, obj, this.listener, new MeasureResultSender(this,step));
    }

    static void postNotifySetup(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
        // Notification setup for a characteristic runs 500 ms later on a fresh Handler.
        new Handler().postDelayed(new AnalyzeCharacteristicTask(activity, characteristic), 500L);
    }

    static void requestStartCommand(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
        activity.sendStartCommand(characteristic);
    }

    static void postCharacteristicWrite(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
        // Runs CharacteristicAnalyzeTask 3 s later; this delay is the same as for
        // postCharacteristicRead.
        new Handler().postDelayed(new CharacteristicAnalyzeTask(activity, characteristic), 3000L);
    }

    static void postCharacteristicRead(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
        new Handler().postDelayed(new CharacteristicReadRunnable(activity, characteristic), 3000L);
    }

    static void postCommandWrite(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
        // Sends the user-info command 500 ms later.
        new Handler().postDelayed(new SendUserInfoCommandTask(activity, characteristic), 500L);
    }

    /* The SENSSUN scale gets notifications enabled at once, other devices after a short delay. */
    static void enableNotification(HealthMeasureUIActivity activity) {
        if (AppConfig.connectedDeviceName.contains("SENSSUN FAT")) {
            activity.bleWrapper.setNotificationForCharacteristic(activity.characteristic, true);
            return;
        }
        new Handler().postDelayed(new NotificationEnableTask(activity), 100L);
    }

    @Override
    public void BtActionConnectError() {
        // A failed connection cancels any pending shared send so no step runs against a dead link.
        handler.removeCallbacks(sendRunnable);
    }

    @Override
    public void BtActionConnectSussess() {
        // Only the first matching name gets its opening command, tagged with the kind of data
        // expected. Other devices get no command but the listener is still told of the connection.
        if (AppConfig.connectedDeviceName.contains("BT-BPM")) {
            BtSend(RdeAnalyzer.requestCommand(),"BPDATA");
        } else if (AppConfig.connectedDeviceName.contains("RBP")) {
            BtSend(MbbBpAnalyzer.mode1Command(),"BPDATA");
        } else if (AppConfig.connectedDeviceName.contains("Fmd Fat Scale")) {
            BtSend(ChecksumPacketFactory.buildPacket(),"SCALEDATA");
        } else if (AppConfig.connectedDeviceName.contains("BT-BGM")) {
            BtSend("BT:9".getBytes(),"BSDATA");
        }
        if (this.listener != null) {
            this.listener.onHealthConnected();
        }
    }


    public void BtActionDataToHigh(Object object) {
        // A null object or a paused activity drops the reading; nothing is buffered for later.
        if (object == null || !resumed) {
            return;
        }
        // Both name variants use step 4 here; on the low path only "Fmd Blood Pre" is matched,
        // with step 2.
        if(AppConfig.connectedDeviceName.contains("Fmd Blood Pre")||AppConfig.connectedDeviceName.contains("Jkez Blood Pre")){
            handleBpState((BTBpData) object, 4);
        }else if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar") || AppConfig.connectedDeviceName.contains("Carenovo")) {
            handleBsResult((BTBsData) object);
        } else if (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure")) {
            MeasureResultHandler.handleBpData(this, (BTBpData) object, this.listener);

        } else if (AppConfig.connectedDeviceName.contains("BT-BPM")) {
            handleBpData((BTBpData) object);
        } else if (AppConfig.connectedDeviceName.contains("RBP")) {
            handleBpStatusStep((BTBpData) object, 4);
        } else if (AppConfig.connectedDeviceName.contains("eBlood-Pressure")) {
            BpReadingHandler.handleBpReading(this, (BTBpData) object, this.listener, new AnalyzeResultHandler(this));
        } else if (AppConfig.connectedDeviceName.contains("Bluetooth BP")) {
            BpOutcomeHandler.handleBpOutcome(this, (BTBpData) object, this.listener, new NotifyResultHandler(this));
        } else if (AppConfig.connectedDeviceName.contains("Yuwell Glucose")) {
            MeasureResultHandler.handleBsData(this, (BTBsData) object, this.listener);
        } else if (AppConfig.connectedDeviceName.contains("Sinocare")) {
            BsProcessHandler.handleBsProcess(this, (BTBsData) object, this.listener);
        } else if (AppConfig.connectedDeviceName.contains("BeneCheck")) {
            // BeneCheck sends several kinds of reading, so measureType picks the cast; any other
            // type is ignored.
            if (measureType == HealthMeasureType.BTBSTYPE) {
                dispatchValue((BTBsData) object);
            } else if (measureType == HealthMeasureType.BTUATYPE) {
                dispatchValue((BTUaData) object);
            } else if (measureType == HealthMeasureType.BTCHOLTYPE) {
                dispatchValue((BTCholData) object);
            }
        } else if (AppConfig.connectedDeviceName.contains("finltop")) {
            BsDataDispatcher.dispatchBsData(this, (BTBsData) object, this.listener);
        } else if (AppConfig.connectedDeviceName.contains("BT-BGM")) {
            handleBsDataWithStep((BTBsData) object, 4);
        } else if (AppConfig.connectedDeviceName.contains("IR Thermo")) {
            TemperatureResultHandler.handleTemperatureResult(this, (BTTptData) object, this.listener);
        } else if (AppConfig.connectedDeviceName.contains("SWAN")) {
            handleScaleData((BtScaleData) object);
        } else if (AppConfig.connectedDeviceName.contains("CardioChek Meter")) {
            MeasureDispatcher.dispatchMeasure(this, (BTCholData) object, HealthMeasureType.BTCHOLTYPE, this.listener);
        } else if (AppConfig.connectedDeviceName.contains("SENSSUN FAT")) {
            // Same end-of-reading and type-200 checks as handleScaleData, but the result types are
            // handled here instead of by WeightResultHandler.
            BtScaleData data =  (BtScaleData)object;
            if (!data.isIsEnd()) {
                return;
            }
            if (200 == data.getType()) {
                Logger.log(TAG, "frk write again");
                sendStartCommand(dataCharacteristic);
                return;
            }
            // Types 1 and 4 are sent with code 2 and uploaded, as body composition and through
            // uploadEsData. Types 2 and 3 get an error text and are sent with code 3. Any other
            // type is dropped.
            if (data.getType() == 1) {
                MeasureMessenger.send(2, HealthMeasureType.BTSCALETYPE, data, listener);
                HealthDataUploader.uploadBodyCompositionData(this, data);
            } else if (data.getType() == 2) {
                data.setErrtext("连接蓝牙错误");
                MeasureMessenger.send(3, HealthMeasureType.BTSCALETYPE, data, listener);
            } else if (data.getType() == 3) {
                data.setErrtext("脂肪错误");
                MeasureMessenger.send(3, HealthMeasureType.BTSCALETYPE, data, listener);
            } else if (data.getType() == 4) {
                MeasureMessenger.send(2, HealthMeasureType.BTSCALETYPE, data, listener);
                HealthDataUploader.uploadEsData(this, data);
            }

        }
    }


    @Override
    public void BtActionDataToLow(Object object) {
        if (object == null || !resumed) {
            return;
        }
        // Low-path routing covers fewer devices than BtActionDataToHigh; a name that matches none
        // of these branches drops the reading.
        if (AppConfig.connectedDeviceName.contains("Fmd Blood Pre")) {
            handleBpState((BTBpData) object, 2);
        } else if (AppConfig.connectedDeviceName.contains("BT-BPM")) {
            handleBpData((BTBpData) object);
        } else if (AppConfig.connectedDeviceName.contains("RBP")) {
            handleBpStatusStep((BTBpData) object, 2);
        } else if (AppConfig.connectedDeviceName.contains("Fmd Human Scale")) {
            BtScaleData btScaleData = (BtScaleData) object;
            // Forcing isEnd lets these scale readings pass the end check in handleScaleData, which
            // then still resends the start command on type 200.
            btScaleData.setIsEnd(true);
            handleScaleData(btScaleData);
        } else if (AppConfig.connectedDeviceName.contains("Fmd Fat Scale")) {
            BtScaleData btScaleData2 = (BtScaleData) object;
            btScaleData2.setIsEnd(true);
            handleScaleData(btScaleData2);
        } else if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar") || AppConfig.connectedDeviceName.contains("Carenovo")) {
            handleBsResult((BTBsData) object);
        } else if (AppConfig.connectedDeviceName.contains("BeneCheck")) {
            // Unlike the high path, BeneCheck readings here are always cast as glucose, whatever
            // measureType is.
            dispatchValue((BTBsData) object);
        } else if (AppConfig.connectedDeviceName.contains("BT-BGM")) {
            handleBsDataWithStep((BTBsData) object, 2);
        } else if (AppConfig.connectedDeviceName.contains("Sinocare")) {
            BsProcessHandler.handleBsProcess(this, (BTBsData) object, this.listener);
        } else if (AppConfig.connectedDeviceName.contains("YiCheng")) {
            BsDataDispatcher.dispatchBsData(this, (BTBsData) object, this.listener);
        }
    }

    @Override
    public void BtActionDisconnect() {
        // Cancels the pending shared send before telling the listener.
        handler.removeCallbacks(sendRunnable);
        if (this.listener != null) {
            this.listener.onHealthDeviceDisconnect();
        }
    }

    @Override
    public BluetoothDevice BtActionFoundDev(BluetoothDevice bluetoothDevice) {
        // Sets the global measureSource to 4 for every found device, then returns the device
        // unchanged.
        AppConfig.measureSource = 4;
        if (this.listener != null) {
            this.listener.onHealthFindDevice(bluetoothDevice, this.measureType);
        }
        return bluetoothDevice;
    }

    @Override
    public void BtActionNotFoundDevice() {
        // Apps below the required version always fall back to BtScanning. Otherwise BLE scanning
        // starts only when the hardware check passes.
        if (AppVersion.getVersion().compareTo(AppVersion.REQUIRED_VERSION) >= 0) {
            boolean bleAvailable = false;
            // The wrapper is created on the first call only; bleAvailable is true on every call where BLE
            // hardware is available.
            if (bleWrapper == null) {
                bleWrapper = new BleWrapper(this, this);
            }
            bleAvailable = bleWrapper.checkBleHardwareAvailable();
            if (bleAvailable) {
                // The scan is started on the UI thread through BleScanStartTask.
                runOnUiThread(new BleScanStartTask(this));
            } else {
                BtScanning();
            }
        } else {
            BtScanning();
        }
    }

    @Override
    public void uiDeviceFound(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] arg2) {
        if (this.listener != null) {
            this.listener.onHealthFindDevice(bluetoothDevice, this.measureType);
        }
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt,
                                    final BluetoothDevice device, final List services) {
        Logger.log(TAG, "uiAvailableServices  " + device.getAddress());
        // Walks the wrapper's cached services rather than the services argument. Each
        // getCharacteristicsForService request is answered through uiCharacteristicForService.
        List<BluetoothGattService> list = bleWrapper.getCachedServices();
        Iterator<BluetoothGattService> it = list.iterator();
        while (it.hasNext()) {
            BluetoothGattService item = it.next();
            Logger.log(TAG, "server --  uuid " + item.getUuid());
            bleWrapper.getCharacteristicsForService(item);
        }
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt,
                                           final BluetoothDevice device, final BluetoothGattService service,
                                           final List chars) {
        Logger.log(TAG, "uiCharacteristicForService");
        // Called once per service, so ServicesDiscoveredTask runs once for each service's
        // characteristic list.
        runOnUiThread(new ServicesDiscoveredTask(this, chars));
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt,
                                         final BluetoothDevice device, final BluetoothGattService service,
                                         final BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void uiDeviceConnected(final BluetoothGatt gatt, final BluetoothDevice device) {
        // Connection handling is moved onto the UI thread.
        runOnUiThread(new DeviceConnectedTask(this));
    }

    @Override
    public void uiDeviceDisconnected(final BluetoothGatt gatt, final BluetoothDevice device) {
        Logger.log(TAG, "uiDeviceDisconnected");
        // The BloodChemistryAnalyzer flag is cleared on every disconnect as well as in
        // initBluetooth, and pending shared sends are cancelled before the disconnect task runs.
        BloodChemistryAnalyzer.resetResultFlag();
        handler.removeCallbacks(sendRunnable);
        runOnUiThread(new DeviceDisconnectTask(this, device));
    }


    @Override
    public void uiFailedWrite(BluetoothGatt gatt,
                              final BluetoothDevice device, final BluetoothGattService service,
                              final BluetoothGattCharacteristic characteristic,
                              final String description) {
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt,
                                   final BluetoothDevice device, final int rssi) {
    }


    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device,
                                  BluetoothGattService service, BluetoothGattCharacteristic ch) {

    }


    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt,
                                            final BluetoothDevice device, final BluetoothGattService service,
                                            final BluetoothGattCharacteristic ch, final String strValue,
                                            final int intValue, final byte[] rawValue, final String timestamp) {
        Logger.log(TAG, "uiNewValueForCharacteristic");
        String str;
        // The hex string is only logged. For bytes {0x0A, (byte) 0xFF}, the result is "0x0AFF";
        // %02X formats a Byte as unsigned, so a negative byte still gives two digits. A null or
        // empty array logs an empty value.
        if (rawValue != null && rawValue.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(rawValue.length);
            int length = rawValue.length;
            for (int i = 0; i < length; i++) {
                stringBuilder.append(String.format("%02X", rawValue[i]));
            }
            str = "0x" + stringBuilder.toString();
        } else {
            str = "";
        }
        Logger.log(TAG, "mAsciiValue " + str);
        // The raw bytes, which may be null or empty, are decoded on the UI thread by
        // BtDataRunnable.
        runOnUiThread(new BtDataRunnable(this, rawValue));
    }


    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt,
                                  final BluetoothDevice device, final BluetoothGattService service,
                                  final BluetoothGattCharacteristic ch, final String description) {
    }


    public void initBluetooth(HealthMeasureType healthMeasureType, HealthMeasureListener healthMeasureListener) {
        this.listener = healthMeasureListener;
        this.measureType = healthMeasureType;
        resumed = true;
        // These five types set bleRequired; every other type leaves it false.
        if (this.measureType == HealthMeasureType.BTBPBLETYPE || this.measureType == HealthMeasureType.BTUATYPE || this.measureType == HealthMeasureType.BTCHOLTYPE || this.measureType == HealthMeasureType.BTTEMPERATURETYPE || this.measureType == HealthMeasureType.BTSCALETYPE) {
            this.bleRequired = true;
        } else {
            this.bleRequired = false;
        }
        // The static analyzer resets run after startMeasure, on every call.
        startMeasure(healthMeasureType, this.bleRequired);
        BloodChemistryAnalyzer.resetResultFlag();
        CholesterolAnalyzer.resetResultReady();
        BtScaleAnalyzer.resetFlags();
    }

    @Override
    protected void onDestroy() {
        // Any exception during BLE teardown is logged and swallowed, so the removeCallbacks call
        // and super.onDestroy still run.
        try {
            if (AppVersion.getVersion().compareTo(AppVersion.REQUIRED_VERSION) >= 0 && this.bleWrapper != null) {
                // Applies only when a wrapper exists, which happens once BtActionNotFoundDevice
                // has run on a supported version. The link is disconnected before close.
                this.bleWrapper.disconnectNoCallBack();
                this.bleWrapper.close();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        handler.removeCallbacks(sendRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, readings arriving from the device are discarded until onResume.
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

}
